/*
 * Wraps JPush remote push and alarm-based local notifications, and reports results to native code.
 * The local flow runs as follows: addLocalNotify schedules a broadcast to AlarmReceiver keyed by
 * an integer index, and AlarmReceiver calls sendLocalNotify with that same index as the
 * notification id. delLocalNotifyAlarm cancels pending alarms by index, and removeAllLocalNotify
 * clears notifications already posted. initJPushSDK is called from the game activity's onCreate.
 * The shared instance from getInstance receives tag and alias results and forwards them through
 * androidNotify.
 */
package com.selsaria.GameEmpireUniverse.mi;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameNotifyCenter extends InstrumentedActivity implements TagAliasCallback {

    /**
     * The three numbered codes below are dispatched as msg.what values by GameEmpireUniverse's
     * handler.
     */
    public static final int appMsgHandle_InitJPushSDK = 99901;
    public static final int appMsgHandle_AddNotifyLocalMessage = 99902;
    public static final int appMsgHandle_DelNotifyLocalMessage = 99903;
    public static final int appMsgHandle_SetNotifyTagAndAlias = 99904;

    /**
     * Placed in the alarm intent's IntentOpenType extra. AlarmReceiver compares against it
     * ignoring case.
     */
    public static final String appMsgHandle_AlarmNotifyFlag = "appMsgHandle_AlarmNotifyFlag";

    private static GameNotifyCenter ntActivity = null;
    /**
     * Synchronized lazy creation gives one shared instance, which setRemoteNotifyTagsAndAlias
     * passes as the tag and alias callback.
     */
    public static synchronized GameNotifyCenter getInstance() {
        if (ntActivity == null) {
            ntActivity = new GameNotifyCenter();
        }
        return ntActivity;
    }

    //TagsAlias函数
    public static boolean isValidTagAndAlias(String s) {
        // Accepts only CJK ideographs in U+4E00 to U+9FA5, ASCII letters, digits, "_" and "-".
        // "{0,}" also accepts the empty string. For example, "vip_1" passes and "a b" fails on the
        // space.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }



    //JPush远程推送API
    //初始化
    public static  void initJPushSDK(Context ctx)
    {
        Log.d(Constant._GameLogTag, "JPush Init OK");
        // Follows the constant debug flag.
        JPushInterface.setDebugMode(Constant._GameDebugMode);
        JPushInterface.init(ctx);
    }

    //设置服务器端推送的tag和Alias
    public static String setRemoteNotifyTagsAndAlias(Context ctx, String tags, String alias)
    {
        // Tags are comma-separated. The LinkedHashSet keeps their order and drops repeats, so
        // "a,b,a" becomes {a, b}. The first invalid tag returns "E1" before JPush is called. The
        // alias is not validated.
        String[] sArray = tags.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for(String sTagItem:sArray){

            if (!isValidTagAndAlias(sTagItem)) {
                return "E1";
            }
            tagSet.add(sTagItem);
        }
        // The request runs asynchronously. "OK" only means it was issued, and the outcome arrives
        // in gotResult.
        JPushInterface.setAliasAndTags(ctx.getApplicationContext(), alias, tagSet, getInstance());

        return "OK";
    }
    //清空service远程通知
    public static void removeAllRemoteNotify(Context ctx){JPushInterface.clearAllNotifications(ctx);}


    //Android本地推送API
    //添加本地推送消息
    public static String addLocalNotify(Context ctx, Class<?> cls,String service,String title,String info,int delay,int idx)
    {

        // These extras are what AlarmReceiver reads back. The index is stored as text.
        Intent it = new Intent(ctx, AlarmReceiver.class);
        it.putExtra("IntentOpenType", appMsgHandle_AlarmNotifyFlag);
        it.putExtra("_LocalNotifyTitle", title);
        it.putExtra("_LocalNotifyInfo", info);
        it.putExtra("_LocalNotifyIndex", String.valueOf(idx));
        // The request code is the index. Scheduling the same index again matches the earlier
        // PendingIntent, replaces its extras, and replaces its alarm.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, idx, it, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The delay is in seconds. For example, 600 fires ten minutes from now.
        calendar.add(Calendar.SECOND, delay);
        AlarmManager am = (AlarmManager)ctx.getSystemService(service);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        return "OK";
    }
    //取消本地推送消息
    public static String delLocalNotifyAlarm(Context ctx, Class<?> cls,String service,String idxList)
    {
        AlarmManager am = (AlarmManager)ctx.getSystemService(service);

        // "3|7" cancels the alarms for indexes 3 and 7. A non-numeric entry throws at
        // Integer.valueOf and stops the loop.
        String[] idxAry = idxList.split("\\|");

      for (String idxValue:idxAry){
          Log.d(Constant._GameLogTag, "del idx:"+idxValue);
          // No extras are needed. PendingIntent matching ignores extras, so the component and
          // request code alone find the alarm set by addLocalNotify.
          Intent it = new Intent(ctx, AlarmReceiver.class);
          PendingIntent pi = PendingIntent.getBroadcast(ctx, Integer.valueOf(idxValue), it, PendingIntent.FLAG_UPDATE_CURRENT);
          am.cancel(pi);
      }

        return "OK";
    }
    //发送本地推送消息
    public static String sendLocalNotify(Context ctx, Class<?> cls,String service,String title,String info,int idx)
    {
        //实例化Notification类
        Notification n = new Notification();
        //自定义图标
        n.icon = R.drawable.icon;
        //标题标签
        n.tickerText = title;

        n.when = System.currentTimeMillis();

        // The notification is removed once tapped.
        n.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent it = new Intent(ctx, cls);
        it.putExtra("IntentOpenType", "Notify");
        // The index as request code keeps a separate tap intent for each notification.
        PendingIntent pi = PendingIntent.getActivity(ctx, idx, it, PendingIntent.FLAG_UPDATE_CURRENT);
        // The game name becomes the content title and info the text. The title given by the caller
        // appears only as ticker text.
        n.setLatestEventInfo(ctx, Constant.appChannel_GameName, info, pi);

        NotificationManager nm = (NotificationManager) ctx.getSystemService(service);
        // The index is the notification id, so posting the same index again replaces the earlier
        // notification.
        nm.notify(idx, n);
        return "OK";
    }
    //清除所有本地推送消息
    public static String removeAllLocalNotify(Context ctx,String service)
    {
        NotificationManager nm = (NotificationManager)ctx.getSystemService(service);
        // Removes every notification this app posted through the NotificationManager.
        nm.cancelAll();
        return "OK";
    }

    //处理设置远程推送消息的回调
    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        // Code 0 reports "NS0". Any other code reports "NS1|" followed by the code, for example
        // "NS1|5". Both use flag "99904".
        switch (code) {
            case 0:
                Log.d(Constant._GameLogTag, "Set tag and alias success, alias = " + alias + "; tags = " + tags);
                androidNotify(String.valueOf(appMsgHandle_SetNotifyTagAndAlias),"NS0");
                break;
            default:
                Log.d(Constant._GameLogTag, "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags);
                androidNotify(String.valueOf(appMsgHandle_SetNotifyTagAndAlias),"NS1|"+code);
                break;
        }
    }

    /**
     * Both methods are implemented in native code. Java calls them to pass a flag and a value back
     * to the game.
     */
    public static native String androidNotify(String flag, String value);
    public static native String androidNotifyInput(String flag, String value);
}
