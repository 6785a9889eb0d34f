/*
 * Notified when the mail dialog is dismissed, through SDKCallbacks.mMailListener.
 */
package com.games.gp.sdks.account;

public interface MailCloseListener {
	void onClose();
}
