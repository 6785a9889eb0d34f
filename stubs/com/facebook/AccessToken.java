// Stand-in for the Facebook SDK's AccessToken: the signed-in user's granted permissions.
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
	private static AccessToken current;
	private final Set<String> permissions;

	public AccessToken(Set<String> permissions) {
		this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static synchronized void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	/**
	 * Always false in this stub, whereas the Facebook SDK compares the token's expiry date.
	 */
	public boolean isExpired() {
		return false;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}
