/*
 * Static hooks for reporting register, login and ad-config results and for pinging a server; every
 * body is empty, so calls return at once.
 */
package com.games.gp.sdks;

public class NetChecker {

	private static final boolean useModule=false;

	public static void SendRegResult(boolean ret) {
	}

	public static void SendLoginResult(boolean ret) {
	}

	public static void SendAdConfigResult(boolean ret) {
	}

	public static void pingServer() {
	}

}
