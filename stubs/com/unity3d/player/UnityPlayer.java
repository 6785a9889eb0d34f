// Stand-in for the Unity engine's UnityPlayer: prints each message sent to the game.
package com.unity3d.player;

public class UnityPlayer {
	public static void UnitySendMessage(String obj, String method, String msg) {
		System.out.println("UnitySendMessage " + obj + " " + method + " " + msg);
	}
}
