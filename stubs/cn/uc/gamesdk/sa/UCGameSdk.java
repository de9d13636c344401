// Stand-in for UC's game SDK, which can't be had here: it logs the init bundle and answers both
// init listeners as a successful init would (code 0, and a pay-init Response of type 100).
package cn.uc.gamesdk.sa;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

public class UCGameSdk {
	private static final String TAG = "UCGameSdk";
	private static final UCGameSdk SDK = new UCGameSdk();
	private UCCallbackListener<String> initListener;
	private SDKCallbackListener payInitListener;

	public static UCGameSdk defaultSdk() {
		return SDK;
	}

	/** Type 0: the init listener; type 1: the pay-init listener. */
	@SuppressWarnings("unchecked")
	public void setCallback(int type, Object listener) {
		if (type == 0) initListener = (UCCallbackListener<String>) listener;
		if (type == 1) payInitListener = (SDKCallbackListener) listener;
	}

	public void init(Activity activity, Bundle params) {
		Log.i(TAG, "init " + params);
		if (initListener != null) initListener.callback(0, "init");
		if (payInitListener != null) payInitListener.onSuccessful(0, new Response(100, null));
	}

	public void exit(UCCallbackListener<String> listener) {
		Log.i(TAG, "exit");
	}
}
