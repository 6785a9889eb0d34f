// Stand-in for the Facebook SDK's SharePhoto: one photo by its image uri.
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto {
	private final Uri imageUrl;

	private SharePhoto(Uri imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Uri getImageUrl() {
		return imageUrl;
	}

	@Override
	public String toString() {
		return String.valueOf(imageUrl);
	}

	public static class Builder {
		private Uri imageUrl;

		public Builder setImageUrl(Uri url) {
			imageUrl = url;
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto(imageUrl);
		}
	}
}
