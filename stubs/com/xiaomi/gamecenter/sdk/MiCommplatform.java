// Stand-in for the platform SDK (sign-in and billing services, not rebuilt). Sign-in answers with
// the code and account that the caller's own setLoginResult gave, and fails when none was given or
// after a logout. Billing keeps the order and answers unpaid.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class MiCommplatform {
    public static final int LOGIN_FAILED = -102;
    public static final int PAY_UNPAID = -1;

    private static final MiCommplatform instance = new MiCommplatform();

    public Context context;
    public MiAppInfo appInfo;
    private int loginCode = LOGIN_FAILED;
    private MiAccountInfo account;
    public MiBuyInfoOnline buyInfo;
    public Bundle buyExtras;

    public static void Init(Context ctx, MiAppInfo info) {
        instance.context = ctx.getApplicationContext();
        instance.appInfo = info;
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void setLoginResult(int code, MiAccountInfo info) {
        loginCode = code;
        account = info;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode, account);
    }

    public void miLogout(Activity activity) {
        setLoginResult(LOGIN_FAILED, null);
    }

    public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, Bundle extras, OnPayProcessListener listener) {
        buyInfo = info;
        buyExtras = extras;
        listener.finishPayProcess(PAY_UNPAID);
    }

    public boolean canOpenEntrancePage() {
        Intent show = new Intent("com.xiaomi.sdk.window.SHOW_ACTIVITY");
        return !context.getPackageManager().queryIntentActivities(show, 0).isEmpty();
    }
}
