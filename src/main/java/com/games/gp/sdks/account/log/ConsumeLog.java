package com.games.gp.sdks.account.log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.ServerNet;

public class ConsumeLog {

	/**
	 * Reports the end of the session to the server, off the calling thread.
	 */
	public static void sendConsumeLog() {
		// The network call runs on its own thread so it never blocks the caller; its result is
		// only logged.
		new Thread() {
			@Override
			public void run() {
				String result = new ServerNet(Global.gameContext).post("consumeLog");
				Logger.i("send consume log result : " + result);
			}
		}.start();
	}
}
