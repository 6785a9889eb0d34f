package com.games.gp.sdks.account;

/**
 * Values set from the parameters answer by AllParamBiz.getAllParam.
 */
public class Constants {
	/** The log init value from the game's parameters; "" until they arrive. */
	public static String logInitJson = "";
}
