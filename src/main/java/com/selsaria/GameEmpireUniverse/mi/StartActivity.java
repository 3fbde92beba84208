/*
 * Splash entry point that initializes the Xiaomi SDK and starts a login with itself as listener.
 * On a successful login it stores the uid and session, checks them through GameLoginCheck, and
 * then calls the static login() or logout(). Those calls post a message to the handler. The
 * handler either launches GameEmpireUniverse with the stored extras and closes the splash, or
 * shows a failure dialog that closes it. The static mActivity, assigned in onCreate, is what
 * login(), logout() and the handler act on, so onCreate must run before any of them.
 */
package com.selsaria.GameEmpireUniverse.mi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;
import com.xiaomi.gamecenter.sdk.entry.PayMode;

import java.lang.ref.WeakReference;

public class StartActivity extends Activity implements OnLoginProcessListener {
	/**
	 * Static, and reassigned on each onCreate before it is passed to MiCommplatform.Init.
	 */
	public static MiAppInfo appInfo;
	
	private static StartActivity mActivity = null;
	private String _MI_UID = "";
	private String _MI_SID = "";
	
	/**
	 * Created during construction on the main thread, so its messages are handled on the UI
	 * thread.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private static class MyHandler extends Handler {
		/**
		 * Held weakly so that a queued message does not keep the activity reachable; messages are
		 * dropped once it has been collected.
		 */
		private final WeakReference<Activity> myActivity;
		public MyHandler(Activity activity) {
			myActivity = new WeakReference<Activity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			if (myActivity.get() == null) {
				return;
			}
			// ExitGame shows the failure dialog. Login starts the game with the stored uid and
			// session, then closes this splash.
			if(msg.what == Constant.appMsgHandle_ExitGame){
				mActivity.logout("登录失败，无法进入游戏");
			}else if(msg.what == Constant.appMsgHandle_Login){
    			Log.d(Constant._GameLogTag, "Game Start");
				Intent mainIntent = new Intent(mActivity,GameEmpireUniverse.class);
				mainIntent.putExtra("_MIUID", mActivity._MI_UID);
				mainIntent.putExtra("_MISID", mActivity._MI_SID);
				mActivity.startActivity(mainIntent);
				mActivity.finish();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		mActivity = this;
		appInfo = new MiAppInfo();
        appInfo.setAppId(Constant.appID_MIBean);
        appInfo.setAppKey("YOUR_APP_KEY");
        appInfo.setAppType(MiGameType.online);
        appInfo.setPayMode(PayMode.simple);
		// Init has to run before getInstance().miLogin below, which delivers its result to
		// finishLoginProcess.
		MiCommplatform.Init(this, appInfo);
		MiCommplatform.getInstance().miLogin(this, this);
	}
	
	/**
	 * Shows a dialog with the given message; pressing its button finishes the splash activity.
	 */
	public void logout(String msg){
		new AlertDialog.Builder(mActivity).setMessage(msg)
        .setTitle("星际帝国小米版")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mActivity.finish();
            }
        }).show();
	}
	/**
	 * Posts ExitGame instead of showing the dialog directly, so the dialog is built on the UI
	 * thread.
	 */
	public static void logout() {
    	Log.d(Constant._GameLogTag, "Logout");
	   	Message myMsg = Message.obtain();
	   	myMsg.what = Constant.appMsgHandle_ExitGame;
	   	mActivity.mHandler.sendMessage(myMsg);
	}
	public static void login() {
    	Log.d(Constant._GameLogTag, "Login");
	   	Message myMsg = Message.obtain();
	   	myMsg.what = Constant.appMsgHandle_Login;
	   	mActivity.mHandler.sendMessage(myMsg);
	}
	
	@Override
	public void finishLoginProcess(int code, MiAccountInfo info) {
		switch(code){
        case 0: {
				// 获取用户的登录后的UID（即用户唯一标识）
            	_MI_UID = String.valueOf(info.getUid());
                //获取用户的登录的Session
            	_MI_SID = info.getSessionId();
                
                // Only the exact, case-sensitive string "success" leads to login(); any other
                // value, including null, leads to logout().
                String ret = GameLoginCheck.sendLoginCheck(_MI_UID, _MI_SID);
                Log.d(Constant._GameLogTag, "ret:" + ret + ", uid:" + _MI_UID);
                if ("success".equals(ret)) {
                	login();
                }else{
                	logout();
                }
                break;
        	}
        // Each of the three listed non-zero codes shows the failure dialog. An unlisted code does
        // nothing and leaves the splash open.
        case -12:
        	logout();
            break;
        case -102:
        	logout();
        	break;
        case -106:
        	logout();
        	break;
        }
	}
}
