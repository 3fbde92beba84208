/*
 * Hosts the Cocos2d-x game and bridges it to Android services. Its static entry points pack their
 * arguments into a Bundle and post a Message to one Handler. handleMessage then does the real
 * work: starting login, purchase, input or browser activities, scheduling alarms, and showing the
 * exit dialog. Results return to native code through GameNotifyCenter.androidNotify and
 * androidNotifyInput. The entry points depend on the static mActivity, which onCreate sets, so
 * they must not be called before it runs. isForeground and isRunning are shared with
 * AlarmReceiver.
 */
package com.selsaria.GameEmpireUniverse.mi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.selsaria.hoholive.InputViewActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameEmpireUniverse extends Cocos2dxActivity {
    /**
     * Set in onCreate. The posting methods dereference it without a check, while getAndroidMAC and
     * getAndroidGameID return "FF" when it is null.
     */
    private static GameEmpireUniverse mActivity = null;
    /**
     * Toggled by onResume and onPause. AlarmReceiver posts notifications only while this is false.
     */
    public static boolean isForeground = false;
    public static boolean isRunning = false;
    /**
     * Read from the "_MIUID" extra of the launching intent and cleared on logout.
     */
    public static String userID = "";
    /**
     * Created during construction of the activity, so it is bound to the main thread's looper and
     * every branch of handleMessage runs on the UI thread.
     */
    private MyHandler mHandler = new MyHandler(this);
    private boolean isInputFinish = false;
    private String inputValue = "";
    private static class MyHandler extends Handler
    {
        /**
         * Held weakly so the handler does not keep the activity reachable on its own.
         */
        private final WeakReference<Activity> myActivity;

        public MyHandler(Activity activity)
        {
            myActivity = new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg)
        {
            // Messages that arrive after the activity has been collected are dropped. The branches
            // below act on the static mActivity, not on this reference.
            if (myActivity.get() != null)
            {
                if (msg.what == Constant.appMsgHandle_ExitGame)
                {
                    GameEmpireUniverse.mActivity.dialogExitShow();
                }
                else if(msg.what == Constant.appMsgHandle_Download)
                {
                    // The URL comes from download(). ACTION_VIEW lets whichever installed app
                    // handles the URI open it.
                    String downloadURL = msg.getData().getString("_DownloadURL");
                    Uri uri = Uri.parse(downloadURL);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    GameEmpireUniverse.mActivity.startActivity(it);
                }
                else if(msg.what == GameNotifyCenter.appMsgHandle_AddNotifyLocalMessage) {
                    String userInfo = msg.getData().getString("_UserInfo");
                    // Expects "title|info|index|delay". For example, "Fleet|Ready|3|600" schedules
                    // notification 3 for 600 seconds from now. Any other field count is ignored.
                    // addLocalNotify takes the delay before the index, so the last two fields are
                    // passed in swapped order.
                    String[] sArray = userInfo.split("\\|");
                    if (sArray.length == 4){
                        String msgTitle = sArray[0];
                        String msgInfo = sArray[1];
                        String msgIndex = sArray[2];
                        String msgDelay = sArray[3];
                        GameNotifyCenter.addLocalNotify(GameEmpireUniverse.mActivity, GameEmpireUniverse.class, Context.ALARM_SERVICE, msgTitle,
                                msgInfo, Integer.valueOf(msgDelay), Integer.valueOf(msgIndex));
                    }
                }
                else if(msg.what == GameNotifyCenter.appMsgHandle_DelNotifyLocalMessage) {
                    String userInfo = msg.getData().getString("_UserInfo");
                    // userInfo is a "|"-separated list of indexes, for example "3|7".
                    GameNotifyCenter.delLocalNotifyAlarm(GameEmpireUniverse.mActivity, GameEmpireUniverse.class, Context.ALARM_SERVICE, userInfo);
                }
                else if(msg.what == GameNotifyCenter.appMsgHandle_SetNotifyTagAndAlias) {
                    String userInfo = msg.getData().getString("_UserInfo");
                    // Expects "tags|alias" with comma-separated tags, for example
                    // "vip,lv10|player42". Any other field count is ignored.
                    String[] sArray = userInfo.split("\\|");
                    if (sArray.length == 2){
                        String setTags = sArray[0];
                        String setAlias = sArray[1];
                        GameNotifyCenter.setRemoteNotifyTagsAndAlias(GameEmpireUniverse.mActivity, setTags, setAlias);
                    }
                }
                else if (msg.what == Constant.appMsgHandle_Logout) {
                    // The ID is cleared before the login screen opens, so getAndroidGameID stops
                    // returning the old user's ID.
                    GameEmpireUniverse.userID = "";
                    Intent intent = new Intent(GameEmpireUniverse.mActivity,
                            LoginActivity.class);
                    intent.putExtra("_MILoginType", "logout");
                    GameEmpireUniverse.mActivity.startActivity(intent);
                }
                else if (msg.what == Constant.appMsgHandle_BuyProduct) {
                    // Bundle keys are the ones written by buyProduct. The values are forwarded
                    // unchanged to PurchaseActivity under "_MI" keys.
                    String productID = msg.getData().getString("_productID");
                    String productPrice = msg.getData().getString("_productPrice");
                    String productUserInfo = msg.getData().getString("_productUserInfo");
                    String productGameData = msg.getData().getString("_productGameData");
                    Log.d(Constant._GameLogTag, "PID:" + productID);
                    Log.d(Constant._GameLogTag, "PPC:" + productPrice);
                    Log.d(Constant._GameLogTag, "PUI:" + productUserInfo);
                    Log.d(Constant._GameLogTag, "PGD:" + productGameData);
                    Intent intent = new Intent(GameEmpireUniverse.mActivity,
                            PurchaseActivity.class);
                    intent.putExtra("_MIProductID", productID);
                    intent.putExtra("_MIProductPrice", productPrice);
                    intent.putExtra("_MIUserInfo", productUserInfo);
                    intent.putExtra("_MIGameData", productGameData);
                    GameEmpireUniverse.mActivity.startActivity(intent);
                }
                else if (msg.what == Constant.appMsgHandle_Login) {
                    Log.d(Constant._GameLogTag, "Start Login");
                    Intent intent = new Intent(GameEmpireUniverse.mActivity,
                            LoginActivity.class);
                    intent.putExtra("_MILoginType", "login");
                    GameEmpireUniverse.mActivity.startActivity(intent);

                } else if (msg.what == Constant.appMsgHandle_UserCenter) {
                    // The entry page is launched by action string rather than by class, and only
                    // when the SDK reports it can be opened. Otherwise a toast is shown.
                    boolean canOpen = MiCommplatform.getInstance().canOpenEntrancePage();
                    if (canOpen) {
                        Intent intent = new Intent();
                        intent.setAction("com.xiaomi.sdk.window.SHOW_ACTIVITY");
                        GameEmpireUniverse.mActivity.startActivity(intent);
                    } else {
                        Toast.makeText(GameEmpireUniverse.mActivity, "入口不可用,请升级小米游戏安全插件到最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
                else if (msg.what == Constant.appMsgHandle_InputView)
                {
                    String inputEditValue = msg.getData().getString("_InputEditValue");
                    String inputType = msg.getData().getString("_InputType");

                   // Both branches start InputViewActivity with request code
                   // appMsgHandle_ExitGame. The result is handled in onActivityResult, which does
                   // not check the request code.
                   if (!inputEditValue.equals("")){
                       Intent intent = new Intent(GameEmpireUniverse.mActivity,
                               InputViewActivity.class);
                       intent.putExtra("_GameInputValue", inputEditValue);
                       intent.putExtra("_GameInputType", inputType);
                       GameEmpireUniverse.mActivity.startActivityForResult(intent, Constant.appMsgHandle_ExitGame);
                   }
                    else {
                       Intent intent = new Intent(GameEmpireUniverse.mActivity,
                               InputViewActivity.class);
                       intent.putExtra("_GameInputValue", "");
                       intent.putExtra("_GameInputType", inputType);
                       GameEmpireUniverse.mActivity.startActivityForResult(intent, Constant.appMsgHandle_ExitGame);
                   }
                }
            }
        }
    }

    static {
        // Runs once when the class is loaded, before any activity instance exists, so the native
        // game library is present before onCreate.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen from dimming while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // These assignments run after super.onCreate, so every later static call and AlarmReceiver
        // check sees this instance as running.
        mActivity = this;
        isRunning = true;
        GameNotifyCenter.initJPushSDK(this);
        userID = getIntent().getStringExtra("_MIUID");
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // GameEmpireUniverse should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    /**
     * Each return to the foreground clears both the locally posted notifications and the JPush
     * ones. It then sets isForeground, so alarms that fire while the game is visible post nothing.
     */
    protected void onResume() {
        super.onResume();
        Log.d(Constant._GameLogTag, "GameResume");
        isForeground = true;
        GameNotifyCenter.removeAllLocalNotify(this, Context.NOTIFICATION_SERVICE);
        GameNotifyCenter.removeAllRemoteNotify(this);
    }
    protected void onPause() {
        super.onPause();
        Log.d(Constant._GameLogTag, "GamePause");
        isForeground = false;
    }

    /**
     * Confirming first tells native code to close, using flag "666" and value "CF", and then
     * finishes the activity. Cancelling only dismisses the dialog.
     */
    private void dialogExitShow()
    {
        new AlertDialog.Builder(this) //退出确认对话框
                .setMessage("是否退出游戏？")
                .setTitle("星际帝国小米版")
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {//确定按钮的响应事件
                                Log.d(Constant._GameLogTag,"Exit Call C++");
                                GameNotifyCenter.androidNotify(String.valueOf(Constant.appMsgHandle_CloseGame),"CF");
                                GameEmpireUniverse.mActivity.finish();
                            }
                        }
                        )
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Message.obtain takes a pooled Message. The bundle is attached only when non-null, as in
     * gameExit. Posting goes through mActivity's handler, not this instance's.
     */
    public void sendHandelMsg(int flag,Bundle bundle)
    {
        Message myMsg = Message.obtain();
        myMsg.what = flag;
        if ( bundle != null)
        {
            myMsg.setData(bundle);
        }
        mActivity.mHandler.sendMessage(myMsg);
    }

    /**
     * Returns "FF" when no activity has been created yet.
     */
    public static String getAndroidMAC() {
        String macAddress = "";
        if (mActivity != null){
            WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
        }
        else
        {
            macAddress = "FF";
        }
        return macAddress;
    }

    /**
     * Concatenates the channel constant and the user ID. For example, userID "12345" gives
     * "90000312345". Returns "FF" before onCreate.
     */
    public static String getAndroidGameID() {
        String gameIDString = "";
        if (mActivity != null){
            gameIDString = Constant.appChannel_MIBean + userID;
        }
        else
        {
            gameIDString = "FF";
        }
        return gameIDString;
    }

    /**
     * Returns true only when an active network exists and reports itself available. Any exception,
     * including a null mActivity, yields false.
     */
    public static boolean getNetState() {
        try {
            ConnectivityManager conManager = (ConnectivityManager)mActivity.getSystemService(CONNECTIVITY_SERVICE);
            if (conManager != null) {
                NetworkInfo netWorkInfo = conManager.getActiveNetworkInfo();
                if (netWorkInfo != null) {
                    return netWorkInfo.isAvailable();
                }
            }
        }
        catch (Exception e) {
        }
        return false;

    }

    /**
     * Returns true as soon as the message is queued, before any viewer activity is started.
     */
    public static  boolean download(String url)
    {
        Log.d(Constant._GameLogTag, "download: " + url);
        Bundle bundle = new Bundle();
        bundle.putString("_DownloadURL", url);
        mActivity.sendHandelMsg(Constant.appMsgHandle_Download,bundle);
        return true;
    }

    /**
     * Returns "OK" once queued. Parsing and field-count checks happen later in handleMessage, so
     * malformed input is not reported to the caller.
     */
    public static String addLocalMsg(String msg)
    {
        Log.d(Constant._GameLogTag, "Add Local Notify: " + msg);

            Bundle bundle = new Bundle();
            bundle.putString("_UserInfo", msg);
        mActivity.sendHandelMsg(GameNotifyCenter.appMsgHandle_AddNotifyLocalMessage,bundle);
        return "OK";
    }


    /**
     * Like addLocalMsg, the index list is only queued here and is parsed by delLocalNotifyAlarm.
     */
    public static String delLocalMsg(String idx)
    {
        Log.d(Constant._GameLogTag, "Del Local Notify Idx: "+ idx);
           Bundle bundle = new Bundle();
            bundle.putString("_UserInfo", idx);
        mActivity.sendHandelMsg(GameNotifyCenter.appMsgHandle_DelNotifyLocalMessage,bundle);
        return "OK";
    }

    /**
     * Queued for handleMessage, which splits the "tags|alias" string. The outcome arrives later
     * through gotResult.
     */
    public static String setTagAndAlias(String tagAndAlias)
    {
        Log.d(Constant._GameLogTag, "TagAndAlias: "+ tagAndAlias);
        Bundle bundle = new Bundle();
        bundle.putString("_UserInfo", tagAndAlias);
        mActivity.sendHandelMsg(GameNotifyCenter.appMsgHandle_SetNotifyTagAndAlias,bundle);
        return "OK";
    }

    /**
     * Posts directly to the handler with no bundle. The login branch needs no data.
     */
    public static void loginMI()
    {
        Message myMsg = Message.obtain();
        myMsg.what = Constant.appMsgHandle_Login;
        mActivity.mHandler.sendMessage(myMsg);
    }


    /**
     * The user ID is cleared inside the handler, not here, so it keeps its value until the message
     * runs.
     */
    public static void logout() {
        Log.d(Constant._GameLogTag, "Logout");
        Message myMsg = Message.obtain();
        myMsg.what = Constant.appMsgHandle_Logout;
        mActivity.mHandler.sendMessage(myMsg);
    }


    /**
     * Returns "OK" at once. The edited text arrives asynchronously through onActivityResult and
     * androidNotifyInput.
     */
    public static String showInput(String value, String inputType){
        Log.d(Constant._GameLogTag, "edit value:" + value+", type:"+inputType);
        Bundle bundle = new Bundle();
        bundle.putString("_InputEditValue", value);
        bundle.putString("_InputType", inputType);
        Message myMsg = Message.obtain();
        myMsg.what = Constant.appMsgHandle_InputView;
        myMsg.setData(bundle);
        mActivity.mHandler.sendMessage(myMsg);
        return "OK";
    }

    /**
     * The returned true only means the request was queued. It says nothing about whether the
     * purchase succeeded.
     */
    public static boolean buyProduct(String productID, String productPrice, String productUserInfo, String productGameData) {
        Bundle bundle = new Bundle();
        bundle.putString("_productID", productID);
        bundle.putString("_productPrice", productPrice);
        bundle.putString("_productUserInfo", productUserInfo);
        bundle.putString("_productGameData", productGameData);
        Log.d(Constant._GameLogTag, "PID:"+productID);
        Message myMsg = Message.obtain();
        myMsg.what = Constant.appMsgHandle_BuyProduct;
        myMsg.setData(bundle);
        mActivity.mHandler.sendMessage(myMsg);
        return true;
    }


    /**
     * Runs through the handler so that canOpenEntrancePage and the toast execute on the UI thread.
     */
    public static void userCenter() {
        Message myMsg = Message.obtain();
        myMsg.what = Constant.appMsgHandle_UserCenter;
        mActivity.mHandler.sendMessage(myMsg);
    }

    /**
     * Only asks for the confirmation dialog. The game closes only if the player confirms.
     */
    public   static void gameExit()
   {
       mActivity.sendHandelMsg(Constant.appMsgHandle_ExitGame,null);
   }


    /**
     * Any result that carries a data intent is treated as finished input, whatever the request or
     * result code. Results without data are ignored. The text is forwarded to native code with
     * flag "990001".
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null)
        {
            String result = data.getExtras().getString("_GameInputValue");
            Log.d(Constant._GameLogTag, "Test : ["+  resultCode+"]" + result);
            isInputFinish = true;
            inputValue = result;
            GameNotifyCenter.androidNotifyInput(String.valueOf(Constant.appMsgHandle_InputView),inputValue);
        }

    }
}
