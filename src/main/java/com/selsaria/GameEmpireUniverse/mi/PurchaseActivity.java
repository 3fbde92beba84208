/*
 * Turns intent extras into a Xiaomi online payment order and starts the SDK payment, with this
 * activity as the pay callback. The product id becomes the order id, the price becomes the Mi coin
 * amount, and the pipe-separated game data is split into seven named role fields. The callback
 * only closes the activity, whatever the payment result.
 */
package com.selsaria.GameEmpireUniverse.mi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class PurchaseActivity extends Activity implements OnPayProcessListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
        String curProductID = intent.getStringExtra("_MIProductID");
        String curUserInfo = intent.getStringExtra("_MIUserInfo");
        String curProductPrice = intent.getStringExtra("_MIProductPrice");
        String curGameData = intent.getStringExtra("_MIGameData");
        
        MiBuyInfoOnline miBuyInfo = new MiBuyInfoOnline();
        miBuyInfo.setCpOrderId(curProductID);
        miBuyInfo.setCpUserInfo(curUserInfo);
        // The price must be a decimal integer string such as "60". It is parsed here, before the
        // try block below.
        miBuyInfo.setMiBi(Integer.valueOf(curProductPrice));
        
        try{
        	// split takes a regex, so the pipe is escaped. Fields are positional:
        	// "100|3|25|Guild|Hero|777|S1" yields balance 100, vip 3, lv 25, partyName Guild,
        	// roleName Hero, roleId 777, serverName S1. With fewer than seven fields the index
        	// throws, the catch takes it and the payment is never started.
        	String[] gameDataAry = curGameData.split("\\|");
        	Bundle mBundle = new Bundle();
        	mBundle.putString("balance", gameDataAry[0] );
        	mBundle.putString("vip", gameDataAry[1] );
        	mBundle.putString("lv", gameDataAry[2] );
        	mBundle.putString("partyName", gameDataAry[3] );
        	mBundle.putString("roleName", gameDataAry[4] );
        	mBundle.putString("roleId", gameDataAry[5] );
        	mBundle.putString("serverName", gameDataAry[6] );
        	
        	MiCommplatform.getInstance().miUniPayOnline(PurchaseActivity.this, miBuyInfo, mBundle, PurchaseActivity.this);
        }catch(Exception e ){
        	e.printStackTrace();
        }
	}

	@Override
	public void finishPayProcess(int code) {
		this.finish();
	}
}
