// Stand-in for UC's billing, which is not rebuilt: it logs each order it is handed and answers it
// unpaid (ORDER_STATUS "01"). Only a test's own call to setNextOrderPaid makes one order paid ("00").
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

public class SDKCore {
	private static final String TAG = "SDKCore";
	private static boolean nextOrderPaid = false;

	public static void setNextOrderPaid() {
		nextOrderPaid = true;
	}

	public static void registerEnvironment(Application application) {
		Log.i(TAG, "registerEnvironment " + application.getPackageName());
	}

	public static void pay(Activity activity, Intent order, SDKCallbackListener listener) throws JSONException {
		Log.i(TAG, "pay " + order.getExtras());
		String status = nextOrderPaid ? "00" : "01";
		nextOrderPaid = false;
		listener.onSuccessful(0, new Response(101, new JSONObject().put("ORDER_STATUS", status).toString()));
	}
}
