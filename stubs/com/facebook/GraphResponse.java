// Stand-in for the Facebook SDK's GraphResponse: an answer without error.
package com.facebook;

public class GraphResponse {
	private final String graphPath;

	GraphResponse(String graphPath) {
		this.graphPath = graphPath;
	}

	public FacebookRequestError getError() {
		return null;
	}

	@Override
	public String toString() {
		return "{Response: graphPath=" + graphPath + ", error=null}";
	}
}
