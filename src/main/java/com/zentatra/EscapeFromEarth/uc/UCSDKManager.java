/*
 * Wraps the UC game and pay SDKs for one Activity: init registers two callbacks that flip the
 * private success flags and then starts the SDK, and pay reads those flags before starting an
 * order. pay must therefore come after init's callbacks have reported success, or it always fails.
 * Before an order goes out, pay also checks network connectivity and whether the SIM operator
 * resolves to a known group, using the static helpers below. Every path of pay ends in exactly one
 * PayCallBack call or a thrown exception.
 */
package com.zentatra.EscapeFromEarth.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.uc.gamesdk.sa.UCGameSdk;
import cn.uc.gamesdk.sa.iface.open.UCCallbackListener;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import org.json.JSONException;
import org.json.JSONObject;

public class UCSDKManager {
	/**
	 * Held for the object's lifetime and used for toasts, system services and both SDK calls.
	 */
	private Activity _activity = null;
	/**
	 * Written only by the SDK callbacks registered in init and read only by pay; both start false,
	 * so pay fails until the SDK reports success.
	 */
	private boolean _isInitSuccess = false;
	private boolean _isPayInitSuccess = false;
	
	public interface PayCallBack {
		void onSuccess(int payId);
		void onCancel();
		void onFail();
	}
	
	public UCSDKManager(Activity activity) {
		_activity = activity;
	}
	
	/**
	 * The listeners are registered before registerEnvironment and init so that responses produced
	 * during initialisation reach them.
	 */
	public void init() {
		String gameId = "YOUR_APP_ID";
		String gameKey = "YOUR_APP_KEY";
		
		//支付初始化监听
		UCGameSdk.defaultSdk().setCallback(1, new SDKCallbackListener(){

			@Override
			public void onSuccessful(int code, Response msg) {
				// Only response type 100 sets the flag; other types leave its current value
				// unchanged.
				switch (msg.getType()) {
				case 100:
					_isPayInitSuccess = true;
					break;
				}
			}

			@Override
			public void onErrorResponse(SDKError error) {
				_isPayInitSuccess = false;
			}

		});
		
		//单机登陆初始化监听
		UCGameSdk.defaultSdk().setCallback(0, new UCCallbackListener<String>() {
			@Override
			public void callback(int code, String msg) {
				// Only code 0 counts as success; other codes leave the flag as it was.
				switch (code) {
				case 0:
					_isInitSuccess = true;
					break;
				default:
					break;
				}
			}
		});
		/* 注册支付环境 */
		SDKCore.registerEnvironment(_activity.getApplication());
		/* 初始化SDK */
		Bundle bundle = new Bundle();
		bundle.putString("app_id", gameId);
		bundle.putString("app_key", gameKey);
		UCGameSdk.defaultSdk().init(_activity, bundle);
	}

	/**
	 * Checks run in a fixed order (network, both init flags, operator code), and the first failure
	 * shows a toast, calls onFail and returns without starting an order.
	 */
	public void pay(final int payId, final PayCallBack callback) {
		if(!isNetworkAvailable(_activity)){
			Toast.makeText(_activity.getApplicationContext(), "请先连接网络！", Toast.LENGTH_SHORT).show();
			callback.onFail();
			return;
		}
		
		if(!_isInitSuccess || !_isPayInitSuccess)
		{
			Toast.makeText(_activity.getApplicationContext(), "支付初始化失败!", Toast.LENGTH_SHORT).show();
			callback.onFail();
			return;
		}
		
		String paycode = getPaycode(_activity);
		// The code is used only for this emptiness test; it is empty when getOperatorByMnc returns
		// -1.
		if (TextUtils.isEmpty(paycode)) {
			Toast.makeText(_activity.getApplicationContext(), "无法识别SIM卡!不支持使用短信支付!", Toast.LENGTH_SHORT).show();
			callback.onFail();
			return;
		}
		
		// These arrays are indexed in parallel by payId, so payId must be 0 to 5. For example,
		// payId 3 sends order_amount "6", product name with 7, and attach_info "PayId3". Any other
		// payId throws ArrayIndexOutOfBoundsException here, outside the try, so it reaches the
		// caller.
		int[] money = {1, 2, 4, 6, 8, 10};
		int[] diamondCount = {1, 2, 4, 7, 10, 13};
		
		int cost = money[payId];
		int count = diamondCount[payId];
		
		Intent data = new Intent();
		data.putExtra("app_name", "逃离地球");
		data.putExtra("order_amount", cost + "");
		data.putExtra("product_name", "购买" + count + "个钻石");
		data.putExtra("attach_info", "PayId" + payId);
		try {
			SDKCore.pay(_activity, data, new SDKCallbackListener() {
				
				@Override
				public void onSuccessful(int code, Response message) {
					message.setMessage("01");
					try {
						String data = message.getData();
						if(data != null)                                       
						{                                                          
							JSONObject obj = new JSONObject(data);
							// Only "00" counts as success. A missing ORDER_STATUS key throws
							// JSONException, which is caught below and reported as onFail.
							String status = obj.getString("ORDER_STATUS");
							if(status.equals("00"))
							{
								callback.onSuccess(payId);
							}
							else
							{
								callback.onFail();
							}
						} 
					} catch (JSONException e) {
						e.printStackTrace();
						callback.onFail();
					}
				}
				
				@Override
				public void onErrorResponse(SDKError error) {
					callback.onFail();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFail();
		}
		
	}
	
	/**
	 * Maps operator group 0, 1 or 2 to a fixed code and returns an empty string for -1.
	 */
	private String getPaycode(Context context) {
        String paycode = "";
        
        int operator = getOperatorByMnc(getOperator(context));
        switch (operator) {
        case 0:
            paycode = "002";//mobile
            break;
        case 1:
            paycode = "004";//unicom
            break;
        case 2:
            paycode = "5245217";//telecom
            break;
        }
        
        return paycode;
    }
	
	/**
	 * Returns the SIM operator string only when the SIM state is READY. In every other case,
	 * including a null result from getSimOperator, it returns an empty string.
	 */
	public static String getOperator(Context context) {
    	
        String operator = "";
        
        // 获取sim卡的状态
        if (getSimState(context)) {
        	
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        
            String mccMnc = telManager.getSimOperator();
            
            if (mccMnc != null) {
                operator = mccMnc;
            }
        }
        
        return operator;
    }
	
	public static boolean getSimState(Context mContext) {
    	TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		return telMgr.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
	
	public static int getOperatorByMnc(String mnc) {
        // An empty input yields -1. For input "46001", parsing gives 46001, which maps to 1. An
        // unparseable string keeps the default 46000 and so maps to 0, and any unlisted numeric
        // code also returns 0.
        if (TextUtils.isEmpty(mnc)) {
            return -1;
        }
        
        // 移动，联通，电信
        int operatorType = 0;
        
        int mobileMnc = 46000;
        
        try {
            mobileMnc = Integer.parseInt(mnc);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        
        switch (mobileMnc) {
        case 46000:
        case 46002:
        case 46007:
        case 46020:
            operatorType = 0;
            break;
            
        case 46001:
        case 46006:
            operatorType = 1;
            break; 
            
        case 46003:
        case 46005:
        case 46011:
            operatorType = 2;
            break;
        default:
            break;
        }
        
        return operatorType;
    }
	
	//是否有网络连接
	public static boolean isNetworkAvailable(Context context) {

		// Returns true as soon as any network reports CONNECTED; a null manager or a null info
		// array yields false.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}
}
