/*
 * The game's callbacks for SDK events such as mail-count changes, CD-key answers and pack lists,
 * plus the getters it inherits.
 */
package com.games.gp.sdks.account;

public interface SDKCallbackInf extends SDKGetterInf {
	void onMailCountChanged(int count);

	void giveUserReward(String param);

	void reduceUserItems(String param);

	void commonMethod(String method, String param);

	void onGotPackListData(String data);

	void onGotCDKey(String data);

	void jumpPage(String data);

	void UseUIMode(int model);
}
