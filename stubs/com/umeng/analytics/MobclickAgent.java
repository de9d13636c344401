// Stand-in for Umeng's analytics, whose server can't be reached here: it logs each event.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	/**
	 * Only logs, unlike Umeng's agent, which records the event for upload.
	 */
	public static void onEvent(Context context, String eventId) {
		Log.i("MobclickAgent", "onEvent " + eventId);
	}
}
