/*
 * Turns the alarm broadcasts scheduled by GameNotifyCenter.addLocalNotify into status bar
 * notifications. The title, text and index travel as string extras from addLocalNotify to this
 * receiver. It hands them to GameNotifyCenter.sendLocalNotify unless the game activity is in the
 * foreground, which it reads from static flags kept by GameEmpireUniverse.
 */
package com.selsaria.GameEmpireUniverse.mi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(Constant._GameLogTag,"Recevie Alarm Msg");
        Bundle bundle = intent.getExtras();

        if (bundle != null){

            String iotValue = bundle.getString("IntentOpenType");
            if (iotValue != null) {
                // Only intents tagged with the alarm marker are acted on. The match ignores case,
                // and any other IntentOpenType value is dropped without a notification.
                if (iotValue.equalsIgnoreCase(GameNotifyCenter.appMsgHandle_AlarmNotifyFlag)) {
                    String sTitle = intent.getStringExtra("_LocalNotifyTitle");
                    String sInfo = intent.getStringExtra("_LocalNotifyInfo");
                    String sIndex = intent.getStringExtra("_LocalNotifyIndex");

                    Log.d(Constant._GameLogTag,"Notify Index "+sIndex);

                    // Both flags are static fields of the activity. After the process restarts,
                    // isRunning reads false and the notification is posted. While the game is
                    // running and visible, nothing is posted.
                    if (GameEmpireUniverse.isRunning)
                    {
                        if (!GameEmpireUniverse.isForeground)
                        {
                            Log.d(Constant._GameLogTag,"Game isForeground false");
                            // The index is parsed back to an int and used as the notification id,
                            // so it must be numeric text as written by addLocalNotify. A repeated
                            // index replaces the earlier notification.
                            GameNotifyCenter.sendLocalNotify(context, GameEmpireUniverse.class,Context.NOTIFICATION_SERVICE, sTitle, sInfo, Integer.valueOf(sIndex));
                        }
                        else
                        {
                            Log.d(Constant._GameLogTag,"Game isForeground true");
                        }
                    }
                    else{

                        Log.d(Constant._GameLogTag,"Game no running");
                        GameNotifyCenter.sendLocalNotify(context, GameEmpireUniverse.class,Context.NOTIFICATION_SERVICE, sTitle, sInfo, Integer.valueOf(sIndex));
                    }

                    Log.d(Constant._GameLogTag,"IntentOpenType:" + iotValue);
                }
            }
        }
    }
}
