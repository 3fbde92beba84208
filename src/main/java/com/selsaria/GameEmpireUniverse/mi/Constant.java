/*
 * Holds shared constants: the msg.what codes that GameEmpireUniverse's handler dispatches on, the
 * log tag, and the app parameters used for session checks and game IDs.
 */
package com.selsaria.GameEmpireUniverse.mi;

public class Constant {
    //发布
    public static final boolean _GameDebugMode = false;

    /**
     * These codes share one msg.what switch with GameNotifyCenter's 9990x codes, so every value
     * must stay distinct from those.
     */
    public static final int appMsgHandle_InitSDK = 111;

    public static final int appMsgHandle_ChangeUser = 222;

    public static final int appMsgHandle_UserCenter = 333;

    public static final int appMsgHandle_Logout = 444;

    public static final int appMsgHandle_Login = 555;

    public static final int appMsgHandle_CloseGame = 666;

    public static final int appMsgHandle_BackgroundRun = 777;

    public static final int appMsgHandle_BuyProduct = 888;

    /**
     * Also serves as the request code when InputViewActivity is started for a result.
     */
    public static final int appMsgHandle_ExitGame = 999;

    public static final int appMsgHandle_InputView = 990001;

    public static final int appMsgHandle_Download = 1010;

    public static final String _GameLogTag = "GameEmpireUniversTag";

    //APP解析参数
    public static final int appID_MIBean = 0;
    /**
     * Used as the HMAC-SHA1 key when GameLoginCheck signs its query string.
     */
    public static final String appKEY_MIBean = "YOUR_MI_APP_KEY";
    /**
     * Prefixed to the user ID in getAndroidGameID.
     */
    public static final String appChannel_MIBean = "900003";
    public static final String appChannel_GameName = "星际帝国小米版";
}
