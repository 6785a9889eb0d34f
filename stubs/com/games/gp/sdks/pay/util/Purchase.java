// Stand-in for the Play billing helper's Purchase: a bought item by its sku.
package com.games.gp.sdks.pay.util;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
