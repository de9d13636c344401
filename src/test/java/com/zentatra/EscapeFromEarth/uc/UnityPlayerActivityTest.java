/*
 * Checks the activity through what the stubs log via ShadowLog: the UC init bundle, each order
 * handed to SDKCore, messages sent to Unity's Main Camera and the Umeng calls. Each test method
 * gets its own instance and so a freshly set-up activity. started() must run before anything that
 * needs UC init, which is expected 500 ms after launch. Calls into the activity may post work, so
 * tests run idle() before reading toasts or logs.
 */
package com.zentatra.EscapeFromEarth.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import cn.uc.paysdk.SDKCore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	/**
	 * setup() creates, starts and resumes the activity, so launch-time logs are present before any
	 * test line runs.
	 */
	private final ActivityController<UnityPlayerActivity> controller =
			Robolectric.buildActivity(UnityPlayerActivity.class).setup();
	private final UnityPlayerActivity activity = controller.get();

	/** Lets the UC init run, 500 ms after start, as in the app, on a phone with a China Mobile SIM. */
	private void started() {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46000");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	/**
	 * Keeps only payloads sent to Main Camera's Message: a call logged as "UnitySendMessage Main
	 * Camera/Message 3" yields "3".
	 */
	private static List<String> toUnity() {
		String prefix = "UnitySendMessage Main Camera/Message ";
		List<String> messages = new ArrayList<>();
		for (String message : logs("UnityPlayer"))
			if (message.startsWith(prefix)) messages.add(message.substring(prefix.length()));
		return messages;
	}

	@Test
	public void launchShowsUnityFullScreenAndInitsUc() {
		started();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		String init = logs("UCGameSdk").get(0);
		assertTrue(init, init.contains("app_id=YOUR_APP_ID") && init.contains("app_key=YOUR_APP_KEY"));
		activity.onUnitySend("0");
		idle();
		// Robolectric clears toasts between tests, so null means no toast was shown in this test.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(1, logs("SDKCore").stream().filter(m -> m.startsWith("pay ")).count());
	}

	@Test
	public void lifecycleAndKeysReachUnity() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		controller.pause();
		List<String> unity = logs("UnityPlayer");
		// Pause is expected to log last, so the key event injected before it sits second from the
		// end.
		assertTrue(unity.get(unity.size() - 2).startsWith("injectEvent KeyEvent { action=ACTION_DOWN, keyCode=" + KeyEvent.KEYCODE_A + ","));
		assertEquals("pause", unity.get(unity.size() - 1));
		assertTrue(logs("UMGameAgent").contains("onPause"));
	}

	@Test
	public void buyingAPackAnswersUnity() {
		started();
		activity.onUnitySend("3");
		idle();
		// Index 1 skips the registerEnvironment line, the only other thing SDKCore logs, so this
		// is the first order.
		String order = logs("SDKCore").get(1);
		assertTrue(order, order.contains("order_amount=6") && order.contains("product_name=购买7个钻石"));
		assertEquals(List.of("-1"), toUnity());

		SDKCore.setNextOrderPaid();
		activity.onUnitySend("3");
		idle();
		// With status "00", Unity gets the pack id back instead of -1.
		assertEquals(List.of("-1", "3"), toUnity());

		activity.onUnitySend("9");
		idle();
		// Id 9 must hand over no order and send Unity nothing, leaving only registerEnvironment
		// plus the two earlier pays.
		assertEquals(3, logs("SDKCore").size());
		assertEquals(2, toUnity().size());
	}

	@Test
	public void payFailsWithoutNetworkOrInit() {
		// A fresh UCSDKManager used before started() has no UC init behind it.
		new UCSDKManager(activity).pay(0, activity);
		idle();
		assertEquals("支付初始化失败!", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("-1"), toUnity());

		started();
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		activity.onUnitySend("1");
		idle();
		assertEquals("请先连接网络！", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("-1", "-1"), toUnity());
		// Only the registerEnvironment line remains: without a network, no order reaches SDKCore.
		assertEquals(1, logs("SDKCore").size());
	}

	@Test
	public void unityMessagesReachAnalytics() {
		activity.onUnitySendMsg("2", "4");
		activity.onUnitySendMsg("7", "Sword/30");
		activity.onUnitySendMsg("6", "Laser/50");
		activity.onUnitySendMsg("4", "");
		activity.onUnitySendMsg("0", "x");
		idle();
		// init and onResume are logged during launch, so only the last four entries come from the
		// five calls above.
		assertEquals(List.of("init com.zentatra.EscapeFromEarth.uc", "onResume", "pay 6.0 Diamond 7 500.0 2",
				"buy Sword 1 30.0", "buy TechLaser 1 50.0", "startLevel Game"), logs("UMGameAgent"));
		assertEquals(List.of("onEvent buy_diamond_type_4"), logs("MobclickAgent"));
	}

	@Test
	public void operatorByMnc() {
		assertEquals(0, UCSDKManager.getOperatorByMnc("46002"));
		assertEquals(1, UCSDKManager.getOperatorByMnc("46001"));
		assertEquals(2, UCSDKManager.getOperatorByMnc("46011"));
		assertEquals(-1, UCSDKManager.getOperatorByMnc(""));
		// An unlisted non-empty code like 4600x is expected to give 0, as 46002 does.
		assertEquals(0, UCSDKManager.getOperatorByMnc("4600x"));
	}
}
