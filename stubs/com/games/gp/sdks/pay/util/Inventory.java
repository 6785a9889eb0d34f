// Stand-in for the Play billing helper's Inventory: the purchases owned, by sku.
package com.games.gp.sdks.pay.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
