/*
 * Carries one activity result's request code, result code and intent as public fields, all set by
 * the constructor.
 */
package com.games.gp.sdks;

import android.content.Intent;

public class ActivityResultData {
	public int requestCode;
	public int resultCode;
	public Intent intent;

	public ActivityResultData(int requestCode, int resultCode, Intent intent) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.intent = intent;
	}
}
