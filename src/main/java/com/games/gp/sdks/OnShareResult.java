/*
 * Callback pair reporting whether a share succeeded or failed.
 */
package com.games.gp.sdks;

public interface OnShareResult {
	void OnSuccess();

	void OnFailed();
}
