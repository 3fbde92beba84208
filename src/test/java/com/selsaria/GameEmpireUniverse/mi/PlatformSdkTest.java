/*
 * Checks the game's calls into the platform SDK: login, logout, purchase and the user centre. The
 * SDK object is a single static instance, so its scripted login result and its stored order carry
 * over between tests, and signOut resets it after each test. Each game call asks the host to start
 * LoginActivity or PurchaseActivity. openAsked opens that screen from the started intent so that
 * it makes its SDK call, and the test then reads the screen, the next started intent or tag 555.
 */
package com.selsaria.GameEmpireUniverse.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlatformSdkTest extends ShellRun {
    private final MiCommplatform sdk = MiCommplatform.getInstance();

    @After
    public void signOut() {
        // miLogout sets the login result back to failure, so a success scripted in one test cannot
        // carry into the next.
        sdk.miLogout(null);
    }

    /** The screen that the game asked the host to start, opened. */
    private static <T extends android.app.Activity> T openAsked(Class<T> activity) {
        idle();
        Intent asked = started();
        // The class is checked first, so a wrong screen fails here and not inside open().
        assertEquals(activity.getName(), asked.getComponent().getClassName());
        return open(activity, asked);
    }

    @Test
    public void inGameLoginReportsToNativeCode() {
        game();
        sdk.setLoginResult(0, new MiAccountInfo(42, "session42"));
        GameEmpireUniverse.loginMI();
        LoginActivity login = openAsked(LoginActivity.class);
        // Login code 0 is logged as A0 under tag 555, and the game is started again with the uid
        // and the session as string extras.
        assertEquals("A0", heard("555"));
        Intent game = started();
        assertEquals(GameEmpireUniverse.class.getName(), game.getComponent().getClassName());
        assertEquals("42", game.getStringExtra("_MIUID"));
        assertEquals("session42", game.getStringExtra("_MISID"));
        assertTrue(login.isFinishing());

        sdk.setLoginResult(-106, null);
        GameEmpireUniverse.loginMI();
        assertTrue(openAsked(LoginActivity.class).isFinishing());
        // Code -106 also closes the login screen, and it is logged as A3, not as the raw code.
        assertEquals("A3", heard("555"));
    }

    @Test
    public void logoutClearsTheUserAndSignsOutOfTheSdk() {
        game();
        sdk.setLoginResult(0, new MiAccountInfo(42, "session42"));
        GameEmpireUniverse.logout();
        openAsked(LoginActivity.class);
        assertEquals("", GameEmpireUniverse.userID);
        int[] code = {0};
        sdk.miLogin(null, (answer, account) -> code[0] = answer);
        // miLogin returns the stored code, so a non-zero answer shows that logout called miLogout
        // after the scripted success.
        assertNotEquals(0, code[0]);
    }

    @Test
    public void purchaseHandsTheOrderToBilling() {
        game();
        // The fourth argument holds the role fields separated by '|', in the same order as keys
        // below: balance, vip, lv, partyName, roleName, roleId, serverName.
        GameEmpireUniverse.buyProduct("p1", "60", "u1", "100|2|30|guild|hero|7|s1");
        PurchaseActivity purchase = openAsked(PurchaseActivity.class);
        MiBuyInfoOnline order = sdk.buyInfo;
        assertEquals("p1", order.getCpOrderId());
        assertEquals("u1", order.getCpUserInfo());
        // The price string "60" becomes the integer 60 on the order.
        assertEquals(60, order.getMiBi());
        Bundle role = sdk.buyExtras;
        String[] keys = {"balance", "vip", "lv", "partyName", "roleName", "roleId", "serverName"};
        String[] values = {"100", "2", "30", "guild", "hero", "7", "s1"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], role.getString(keys[i]));
        }
        // The SDK answers unpaid at once here, and the purchase screen still finishes.
        assertTrue(purchase.isFinishing());

        GameEmpireUniverse.buyProduct("p2", "60", "u1", "100|2|30");
        assertFalse(openAsked(PurchaseActivity.class).isFinishing());
        // With only three role fields no order is placed: the screen stays open and the SDK still
        // holds the first order.
        assertSame(order, sdk.buyInfo);
    }

    @Test
    public void userCenterOpensOnlyWhenItsScreenIsThere() throws Exception {
        // Init supplies the context that canOpenEntrancePage queries; no activity answers
        // SHOW_ACTIVITY yet, so the game shows the upgrade toast.
        MiCommplatform.Init(app(), new MiAppInfo());
        game();
        GameEmpireUniverse.userCenter();
        idle();
        assertEquals("入口不可用,请升级小米游戏安全插件到最新版本", ShadowToast.getTextOfLatestToast());

        ComponentName centre = new ComponentName("com.xiaomi.gamecenter.sdk.service", "UserCenter");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(centre);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(centre, new IntentFilter("com.xiaomi.sdk.window.SHOW_ACTIVITY"));
        GameEmpireUniverse.userCenter();
        idle();
        // After an activity with that action is registered, the query is no longer empty, and the
        // game starts the SHOW_ACTIVITY intent.
        assertEquals("com.xiaomi.sdk.window.SHOW_ACTIVITY", started().getAction());
    }
}
