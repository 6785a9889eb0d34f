/*
 * Getters through which the SDK asks the game for its user and activity data.
 */
package com.games.gp.sdks.account;

public interface SDKGetterInf {
	String getUserData();

	ActivityData GetActivityNeedData();

	String GetActivityNeedDataJson();
}
