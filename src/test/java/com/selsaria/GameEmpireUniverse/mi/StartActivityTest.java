/*
 * Checks the splash activity: launch, SDK sign-in, the server check of the session, and the way
 * into the game. Sign-in answers with what setLoginResult scripted. The session check goes to a
 * local HTTP server found through the GameLoginCheck.uri system property, and that server signs
 * with the key given to checkServer. A matching answer leads into the game and any other answer
 * leads to a dialog. After each test, stopServer resets the shared SDK and the property and stops
 * the server.
 */
package com.selsaria.GameEmpireUniverse.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import sessioncheck.SessionCheckServer;

public class StartActivityTest extends ShellRun {
    private HttpServer server;

    @After
    public void stopServer() {
        MiCommplatform.getInstance().miLogout(null);
        // The property outlives the test, so it is removed along with the server.
        System.clearProperty("GameLoginCheck.uri");
        if (server != null) {
            server.stop(0);
        }
    }

    /** Points GameLoginCheck at a session-check stand-in that signs with key. */
    private void checkServer(String key) throws Exception {
        // The server takes a free port, so the URL is read back from the running server.
        server = SessionCheckServer.start(key);
        System.setProperty("GameLoginCheck.uri", SessionCheckServer.url(server));
    }

    /** StartActivity, launched as the host launches the app. */
    private static StartActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The package's launch intent must name StartActivity, so the manifest is checked too.
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        StartActivity splash = open(StartActivity.class, launcher);
        // idle() runs what the splash posted to the main looper, so the dialog or the game intent
        // exists before the caller looks.
        idle();
        return splash;
    }

    @Test
    public void launchShowsSplashAndAsksTheSdkToSignIn() {
        StartActivity splash = launch();
        ImageView view = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.splash, shadowOf(view.getDrawable()).getCreatedFromResId());
        // The app info the splash gave to Init is its own static appInfo.
        assertSame(StartActivity.appInfo, MiCommplatform.getInstance().appInfo);
        // no account was signed in on the SDK stand-in: its answer is the failure dialog
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Also the README's start command. */
    @Test
    public void checkedAccountEntersTheGame() throws Exception {
        MiCommplatform.getInstance().setLoginResult(0, new MiAccountInfo(42, "session42"));
        // Signing with the app's own key makes the server's signature match, so the check passes.
        checkServer(Constant.appKEY_MIBean);
        StartActivity splash = launch();
        Intent game = started();
        assertEquals(GameEmpireUniverse.class.getName(), game.getComponent().getClassName());
        // Only the session is checked on the intent; the uid shows up in userID once the game
        // opens.
        assertEquals("session42", game.getStringExtra("_MISID"));
        assertTrue(splash.isFinishing());
        open(GameEmpireUniverse.class, game);
        assertEquals("42", GameEmpireUniverse.userID);
    }

    @Test
    public void failedCheckShowsTheDialogWhoseOkClosesTheSplash() throws Exception {
        MiCommplatform.getInstance().setLoginResult(0, new MiAccountInfo(42, "session42"));
        // A server with a different key computes a different signature and answers errcode 1525.
        checkServer("another key");
        StartActivity splash = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录失败，无法进入游戏", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // OK on the failure dialog finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void sessionCheckAnswers() throws Exception {
        checkServer(Constant.appKEY_MIBean);
        // A matching signature gives "success".
        assertEquals("success", GameLoginCheck.sendLoginCheck("42", "session42"));
        String url = System.getProperty("GameLoginCheck.uri");
        // No context matches the changed path, so the HTTP server answers 404 with no errcode
        // body, and the check gives "fail".
        System.setProperty("GameLoginCheck.uri", url.replace("verifySession", "missing"));
        assertEquals("fail", GameLoginCheck.sendLoginCheck("42", "session42"));
        server.stop(0);
        server = null;
        checkServer("another key");
        // errcode 1525, caused by the wrong key, also gives "fail".
        assertEquals("fail", GameLoginCheck.sendLoginCheck("42", "session42"));
        server.stop(0);
        server = null;
        // With no server listening the request cannot connect, and the check returns an empty
        // string instead of "fail".
        assertEquals("", GameLoginCheck.sendLoginCheck("42", "session42"));
    }
}
