/*
 * Status and message of a server answer; callers in this code treat status 1 as success.
 */
package com.games.gp.sdks.account;

public class ProtocolHead {
	public int status = 0;
	public String msg = "";
}
