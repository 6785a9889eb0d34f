// Stand-in for the Facebook SDK's LoginManager: login starts an activity for result; RESULT_OK grants what was asked.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
	public static final int REQUEST_CODE = 64206;
	private static final LoginManager INSTANCE = new LoginManager();
	private Set<String> asked = new HashSet<String>();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager cm, final FacebookCallback<LoginResult> cb) {
		if (cm != null) cm.register(REQUEST_CODE, ok -> finish(ok, cb));
	}

	public void logInWithReadPermissions(Activity a, Collection<String> permissions) {
		logIn(a, permissions);
	}

	public void logInWithPublishPermissions(Activity a, Collection<String> permissions) {
		logIn(a, permissions);
	}

	private void logIn(Activity a, Collection<String> permissions) {
		asked = new HashSet<String>(permissions);
		a.startActivityForResult(new Intent("com.facebook.LOGIN")
				.putStringArrayListExtra("permissions", new ArrayList<String>(asked)), REQUEST_CODE);
	}

	private void finish(boolean ok, FacebookCallback<LoginResult> cb) {
		if (!ok) {
			if (cb != null) cb.onCancel();
			return;
		}
		// On RESULT_OK this stub grants every permission asked for plus the old token's and
		// ignores the result intent, whereas the Facebook SDK reads the grant from that intent.
		Set<String> granted = new HashSet<String>(asked);
		AccessToken old = AccessToken.getCurrentAccessToken();
		if (old != null) granted.addAll(old.getPermissions());
		AccessToken token = new AccessToken(granted);
		AccessToken.setCurrentAccessToken(token);
		if (cb != null) cb.onSuccess(new LoginResult(token, asked));
	}
}
