package com.games.gp.sdks.account;

/**
 * Data of the game's activity that the game hands to the SDK through SDKGetterInf.
 */
public class ActivityData {
}
