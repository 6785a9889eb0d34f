// Stand-in for Google Analytics' HitBuilders: builds event and screen-view hits as parameter maps.
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class EventBuilder {
		private final Map<String, String> m = new HashMap<String, String>();

		public EventBuilder setCategory(String s) { m.put("&ec", s); return this; }

		public EventBuilder setAction(String s) { m.put("&ea", s); return this; }

		public EventBuilder setLabel(String s) { m.put("&el", s); return this; }

		public Map<String, String> build() {
			m.put("&t", "event");
			return new HashMap<String, String>(m);
		}
	}

	public static class ScreenViewBuilder {
		private static final String[] KEYS = {"utm_source", "&cs", "utm_medium", "&cm",
				"utm_campaign", "&cn", "utm_term", "&ck", "utm_content", "&cc"};
		private final Map<String, String> m = new HashMap<String, String>();

		public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
			Uri u = Uri.parse(url == null ? "" : url.contains("?") ? url : "?" + url);
			for (int i = 0; i < KEYS.length; i += 2) {
				String v = u.getQueryParameter(KEYS[i]);
				if (v != null) m.put(KEYS[i + 1], v);
			}
			return this;
		}

		public Map<String, String> build() {
			m.put("&t", "screenview");
			return new HashMap<String, String>(m);
		}
	}
}
