package com.games.gp.sdks.account;

/**
 * Read access to the account that UserBiz.fastLogin sets.
 */
public class UserAPI {

	/**
	 * The user logged in during this run, or null before the login has answered.
	 */
	public static User getCurrent() {
		return Global.curAccount;
	}
}
