/*
 * Hosts a Unity player as the whole screen and forwards lifecycle, key, touch and motion events to
 * it. It also bridges game events to Umeng analytics and diamond purchases to the UC SDK. Work
 * triggered from Unity or from SDK callbacks is posted to the main looper, so all handling runs on
 * the UI thread. Pay requests go by diamond id to UCSDKManager with this activity as callback. The
 * outcome returns to Unity's "Main Camera" object through its "Message" method: the id on success,
 * or "-1" on cancel or failure.
 */
package com.zentatra.EscapeFromEarth.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.gamesdk.sa.UCGameSdk;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity implements UCSDKManager.PayCallBack{
	public String appCode = "0002330001";
	public String channelCode = "000040";
	
	/**
	 * Passed as the channel argument to UMGameAgent.pay for every recorded diamond purchase.
	 */
	public int payChannel = 2;
	
    protected UnityPlayer mUnityPlayer;

    /**
     * The int codes are compared with the number parsed from strMsg in _onUnitySendMsg. The
     * strings are event ids sent to MobclickAgent.onEvent.
     */
    public static class Msg
    {
    	public static int GameStart = 0;
    	public static int BuyDiamond = 1;//去购买
    	public static int BuyDiamondSuccess = 2;//成功购买
    	public static int EnterDiamondBuyLayer = 3;//到达购买界面
    	public static int PlayGame = 4;//开始游戏
    	public static int FinishGame = 5;//结束游戏
    	
    	public static int BuyTech = 6;//购买科技
    	public static int BuyEquipment = 7;//购买装备
    	public static int BoxAwardShow = 8;//获得宝箱
    	public static int BoxAwardSuccess = 9;//支付获得宝箱
    	/**
    	 * Indexed by type-1, so purchase types run from 1 to 6.
    	 */
    	public static String buy_diamond_types[] = new String[]{"buy_diamond_type_1",
    		"buy_diamond_type_2",
    		"buy_diamond_type_3",
    		"buy_diamond_type_4",
    		"buy_diamond_type_5",
    		"buy_diamond_type_6" };
    	public static String to_buy_diamond = "to_buy_diamond";
    	public static String inter_buy_diamond_layer = "inter_buy_diamond_layer";
    	public static String get_box = "get_box";
    	public static String get_box_pay = "get_box_pay";
    }
    
    /**
     * requestWindowFeature must come before any content is added, which is why it precedes
     * super.onCreate and setContentView.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
    	UMGameAgent.init(this);
   		getWindow().setFormat(PixelFormat.RGBX_8888); 
   		mUnityPlayer = new UnityPlayer(this); 
   		// When the Unity settings lack "hide_status_bar", the default of true applies and the
   		// window goes fullscreen.
   		if (mUnityPlayer.getSettings ().getBoolean ("hide_status_bar", true))
    		getWindow ().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    	setContentView(mUnityPlayer); 
    	mUnityPlayer.requestFocus(); 
    	// Initialize the UC SDK shortly after startup, on the main thread
    	new Handler(getMainLooper()){
    		@Override
    		public void handleMessage(Message msg){
    			super.handleMessage(msg);
    			_ucsdkManager = new UCSDKManager(UnityPlayerActivity.this);
    			_ucsdkManager.init();
    			Log.i("SDK","INIt");
			
    		}
    	}.sendEmptyMessageDelayed(0, 500);
    	
    	
       	
    }

    
    /**
     * Stays null until the delayed handler in onCreate runs, so a pay request needs that init to
     * have happened first.
     */
    private UCSDKManager _ucsdkManager;



 
    /**
     * The Unity player is shut down before the activity's own teardown, and the UC SDK is exited
     * afterwards.
     */
    @Override protected void onDestroy ()
    {
    	mUnityPlayer.quit();
        super.onDestroy();
        UCGameSdk.defaultSdk().exit(null);
    }

    /**
     * Each pause and resume is reported to Umeng and mirrored to the Unity player, keeping session
     * timing and rendering in step with the activity.
     */
    @Override protected void onPause()
    {
        super.onPause();
        UMGameAgent.onPause(this);
        mUnityPlayer.pause();
    }

    @Override protected void onResume()
    {
        super.onResume();
        UMGameAgent.onResume(this);
        mUnityPlayer.resume();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * Only ACTION_MULTIPLE events are injected here. The rest take normal dispatch, which reaches
     * onKeyDown and onKeyUp below, and these inject them too.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)         { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)       { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)              { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)      { return mUnityPlayer.injectEvent(event); }
    
    /**
     * Posting to the main looper makes the handling run on the UI thread whichever thread calls
     * this. The two strings are captured for the later run.
     */
    public void onUnitySendMsg(String strMsg,String content){
    	new Handler(this.getMainLooper()){
    		@Override
    		public void handleMessage(Message msg){
    			super.handleMessage(msg);
    			_onUnitySendMsg(strMsg, content);
    		}
    	}.sendEmptyMessage(0);
    }
    
    /**
     * The checks are independent ifs, but the codes differ, so at most one branch runs. A
     * non-numeric strMsg or content throws NumberFormatException.
     */
    private void _onUnitySendMsg(String strMsg,String content){
    	int msg = Integer.parseInt(strMsg);
    	// type must be 1 to 6; anything else goes out of bounds in the arrays below.
    	if(msg == Msg.BuyDiamondSuccess){
    		int type = Integer.parseInt(content);
    		// The yuan amounts and diamond counts of the pay dialog. For example, type 4 sends 6
    		// and 7, as in "pay 6 yuan for 7 diamonds".
    		int[] money = new int[]{1,2,4,6,8,10};
    		int[] diamondCount = new int[]{1,2,4,7,10,13};
        	UMGameAgent.pay( money[type-1],"Diamond",diamondCount[type-1],500,payChannel);
        	MobclickAgent.onEvent(UnityPlayerActivity.this, Msg.buy_diamond_types[type-1]);
    	}
    	if(msg == Msg.BuyDiamond){
    		MobclickAgent.onEvent(UnityPlayerActivity.this, Msg.to_buy_diamond);
    	}
    	if(msg == Msg.EnterDiamondBuyLayer){
    		MobclickAgent.onEvent(UnityPlayerActivity.this, Msg.inter_buy_diamond_layer);
    	}
    	
    	if(msg == Msg.PlayGame){
    		UMGameAgent.startLevel( "Game" );
    	}
    	
    	if(msg == Msg.FinishGame){
    		UMGameAgent.finishLevel( "Game" );
    	}
    	
    	// content is expected as "name/number". For example, "Shield/30" records the item "Shield"
    	// with quantity 1 and 30 as the third argument.
    	if(msg == Msg.BuyEquipment){
    		String[] items = content.split("/");
    		UMGameAgent.buy( items[0], 1, Integer.parseInt(items[1]) );
    	}
    	
    	// Same format as equipment, but the name is prefixed. For example, "3/50" records "Tech3"
    	// with quantity 1 and 50.
    	if(msg == Msg.BuyTech){
    		String[] items = content.split("/");
    		UMGameAgent.buy( "Tech" + items[0], 1, Integer.parseInt(items[1]) );
    	}
    	
    	if(msg == Msg.BoxAwardShow){
    		MobclickAgent.onEvent(UnityPlayerActivity.this, Msg.get_box);
    	}
    	
    	if(msg == Msg.BoxAwardSuccess){
    		MobclickAgent.onEvent(UnityPlayerActivity.this,Msg.get_box_pay);
    	}
    }
    
    /**
     * Ids here are 0-based, 0 to 5, unlike the 1-based type of BuyDiamondSuccess. Out-of-range ids
     * are dropped before any SDK call. The message code 500 is only its what value, so it is sent
     * at once.
     */
    public void onUnitySend(String sId){
    	int id = Integer.parseInt(sId);
    	if(id < 0 || id > 5) return;
    	new Handler(this.getMainLooper()){
    		@Override
    		public void handleMessage(Message msg){
    			super.handleMessage(msg);
    			_pay(id);
    		}
    	}.sendEmptyMessage(500);
    }
    
    /**
     * id indexes the six prompts, 0 to 5, matching the ids accepted by onUnitySend. Confirming
     * starts the payment on the main thread. Cancelling tells Unity "-1" without calling the SDK.
     */
    private void _showPayDialog(int id){
    	String content[] = new String[]{
    			"是否支付1元购买1个钻石",
    			"是否支付2元购买2个钻石",
    			"是否支付4元购买4个钻石",
    			"是否支付6元购买7个钻石",
    			"是否支付8元购买10个钻石",
    			"是否支付10元购买13个钻石",
    	};
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    	dialogBuilder.setMessage(content[id]);
    	dialogBuilder.setTitle( "提示" );
    	dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	 		 @Override
	 		public void onClick(DialogInterface dialog,int which){
	 			dialog.dismiss();
	 			new Handler(UnityPlayerActivity.this.getMainLooper()){
	 	    		@Override
	 	    		public void handleMessage(Message msg){
	 	    			super.handleMessage(msg);
	 	    			_pay(id);
	 				}
	 	    	}.sendEmptyMessage(0);
	 		}
	 	});
    	
    	dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	 		 @Override
	 		public void onClick(DialogInterface dialog,int which){
	 			dialog.dismiss();
	 			UnityPlayer.UnitySendMessage( "Main Camera" , "Message" , "-1" );
	 		}
    	});
    	dialogBuilder.show();
    }
    
    /**
     * Passing this as the callback routes the result back to onSuccess, onCancel or onFail.
     */
    private void _pay(int id){
    	_ucsdkManager.pay(id, this);
    }
	/**
	 * The purchased id is sent to Unity as a decimal string, for example id 3 becomes "3".
	 */
	@Override
	public void onSuccess(int id) {
		new Handler(this.getMainLooper()){
    		@Override
    		public void handleMessage(Message msg){
    			super.handleMessage(msg);
    			UnityPlayer.UnitySendMessage( "Main Camera" , "Message" , id + "" );
			}
    	}.sendEmptyMessage(0);
	}

	/**
	 * Cancel and failure both report "-1", so Unity cannot tell them apart.
	 */
	@Override
	public void onCancel() {
		new Handler(this.getMainLooper()){
    		@Override
    		public void handleMessage(Message msg){
    			super.handleMessage(msg);
    			UnityPlayer.UnitySendMessage( "Main Camera" , "Message" , "-1" );
			}
    	}.sendEmptyMessage(0);
	}

	@Override
	public void onFail() {
		new Handler(this.getMainLooper()){
    		@Override
    		public void handleMessage(Message msg){
    			super.handleMessage(msg);
    			UnityPlayer.UnitySendMessage( "Main Camera" , "Message" , "-1" );
			}
    	}.sendEmptyMessage(0);
	}
    
    /**
     * Only errorStr is shown. Pressing OK reports "-1" to Unity, the same as a failed payment.
     */
    private void _showFailedDialog(String msg,String errorStr){
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    	dialogBuilder.setMessage(errorStr);
    	dialogBuilder.setTitle( "提示" );
    	dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	 		 @Override
	 		public void onClick(DialogInterface dialog,int which){
	 			dialog.dismiss();
	 			UnityPlayer.UnitySendMessage( "Main Camera" , "Message" , "-1" );
	 		}
	 	});
    	dialogBuilder.show();
    }
    
}
