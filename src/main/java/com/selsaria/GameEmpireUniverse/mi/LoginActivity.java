/*
 * Runs a Xiaomi SDK login or logout, chosen by the "_MILoginType" extra, and serves as its own
 * login listener. On a login result it posts a status string under the login message handle. On
 * success it also launches GameEmpireUniverse with the uid and session id. finishLoginProcess
 * closes this activity whatever the code.
 */
package com.selsaria.GameEmpireUniverse.mi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class LoginActivity extends Activity implements OnLoginProcessListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
    	String loginType = intent.getStringExtra("_MILoginType");
    	// Any value other than "login" (compared ignoring case) takes the logout path, so "LOGIN"
    	// logs in and "logout" logs out.
    	if( loginType.equalsIgnoreCase("login") ){
    		MiCommplatform.getInstance().miLogin(LoginActivity.this, LoginActivity.this);
    	}else{
    		MiCommplatform.getInstance().miLogout(LoginActivity.this);
    	}
	}
	
	/**
	 * Code 0 sends "A0" and starts the game; -12, -102 and -106 send "A1", "A2" and "A3"; any
	 * other code sends nothing. Every case then reaches finish().
	 */
	public void finishLoginProcess(int code, MiAccountInfo info) {
        switch(code){
        case 0: {
			GameNotifyCenter.androidNotify( String.valueOf(Constant.appMsgHandle_Login), "A0" );

			// 获取用户的登录后的UID（即用户唯一标识）
			String uid = String.valueOf(info.getUid());
            //获取用户的登录的Session
            String sid = info.getSessionId();
            Intent mainIntent = new Intent(LoginActivity.this,GameEmpireUniverse.class);
            // These are the same "_MIUID" and "_MISID" extra keys that StartActivity uses, so the
            // game activity receives the same keys from either launcher.
            mainIntent.putExtra("_MIUID", uid);
            mainIntent.putExtra("_MISID", sid);
            LoginActivity.this.startActivity(mainIntent);
            break;
        	}
        case -12:
			GameNotifyCenter.androidNotify( String.valueOf(Constant.appMsgHandle_Login), "A1" );
            break;
        case -102:
			GameNotifyCenter.androidNotify( String.valueOf(Constant.appMsgHandle_Login), "A2" );
        	break;
        case -106:
			GameNotifyCenter.androidNotify( String.valueOf(Constant.appMsgHandle_Login), "A3" );
            break;
        }
        this.finish();
    }
}
