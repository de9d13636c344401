/*
 * Runs as a JUnit test so Robolectric can host the activity. After launch it sets the SIM
 * operator, then lets 500 ms of main-looper time pass for the delayed UC init, and only then
 * replays the scripted calls. After each call it drains the main looper so posted work and toasts
 * land. It prints a toast only when ShadowToast's count has grown, so each toast is printed once.
 */
package com.zentatra.EscapeFromEarth.uc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays Android's part (launching UnityPlayerActivity under Robolectric, on a phone
 * with a China Mobile SIM) and Unity's
 * (the calls in the system property "unity", split by ';', each "onUnitySend <id>" or
 * "onUnitySendMsg <code> <content>"). Log lines and each new toast go to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		UnityPlayerActivity activity = controller.get();
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46000");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		int toasts = 0;
		// When the property is unset, it splits to one empty call that matches neither name, so
		// only a bare "Unity calls:" line prints. A call missing its words throws
		// ArrayIndexOutOfBoundsException.
		for (String call : System.getProperty("unity", "").split(";")) {
			String[] words = call.trim().split(" ");
			System.out.println("Unity calls: " + call.trim());
			if (words[0].equals("onUnitySend")) activity.onUnitySend(words[1]);
			if (words[0].equals("onUnitySendMsg")) activity.onUnitySendMsg(words[1], words[2]);
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		controller.pause().destroy();
	}
}
