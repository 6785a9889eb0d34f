package com.games.gp.sdks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands messages to OnHandlerMessage on the main thread, whatever thread sends them.
 */
public abstract class HandlerAble {

	/**
	 * Bound to the main looper rather than the creating thread's, so a subclass can also be made
	 * on a thread without a looper.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			OnHandlerMessage(msg);
		}
	};

	public void SendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	public void SendEmptyMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}

	protected abstract void OnHandlerMessage(Message msg);
}
