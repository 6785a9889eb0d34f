/*
 * Pairs a parsed answer head with its typed payload; data stays null unless a caller fills it.
 */
package com.games.gp.sdks.account;

public class Protocol<T> {
	public ProtocolHead head;
	public T data;
}
