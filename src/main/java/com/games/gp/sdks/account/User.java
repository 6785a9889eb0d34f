/*
 * Account fields from a login answer, with the token kept in a nested holder.
 */
package com.games.gp.sdks.account;

public class User {
	public long uid;
	public String nickname = "";
	public Token token = new Token();

	public static class Token {
		public String value = "";
	}
}
