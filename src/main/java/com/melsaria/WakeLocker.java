package com.melsaria;

import android.content.Context;
import android.os.PowerManager;

/*
	Package Path             :: com.melsaria
	Class Name               :: WakeLocker
	Description              :: Wakes the device (screen on) when a push message arrives.
	Instance Private Variable:: wakeLock
	Private/Public Methods   :: acquire, release
*/
public class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static void acquire(Context context) {
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "bodystream:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
