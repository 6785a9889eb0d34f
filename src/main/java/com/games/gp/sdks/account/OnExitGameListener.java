package com.games.gp.sdks.account;

/**
 * The game's listener for the exit flow, kept by GPSDK.
 */
public interface OnExitGameListener {
}
