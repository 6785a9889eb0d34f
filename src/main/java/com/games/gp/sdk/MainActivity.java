/*
 * An Activity whose onCreate only defers to the platform and sets no content view.
 */
package com.games.gp.sdk;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
