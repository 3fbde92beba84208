/*
 * Drives the game activity under Robolectric and checks what its static entry points do: lifecycle
 * flags, the exit dialog, the download and text-input screens, and device facts. Each test builds
 * the activity with gameController, which passes user 12345 as _MIUID. It then calls an entry
 * point and runs the main looper with idle() so that posted work happens. It reads the outcome
 * from started intents, dialogs, shadows or, through heard(), the last log line under a tag.
 * Static fields such as isRunning persist from one test to the next.
 */
package com.selsaria.GameEmpireUniverse.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selsaria.hoholive.InputViewActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

public class GameEmpireUniverseTest extends ShellRun {

    @Test
    public void gameKeepsItsStateThroughItsLifecycle() {
        // isRunning is static and may still be true from an earlier test, so it is cleared to show
        // that creating the activity sets it.
        GameEmpireUniverse.isRunning = false;
        ActivityController<GameEmpireUniverse> controller = gameController();
        GameEmpireUniverse game = controller.get();
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(app(), JPushInterface.context);
        assertEquals("12345", GameEmpireUniverse.userID);
        assertTrue(GameEmpireUniverse.isRunning);
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(GameEmpireUniverse.isForeground);
        controller.pause();
        assertFalse(GameEmpireUniverse.isForeground);
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted while the game is paused must be gone after resume, so resuming
        // clears the app's notifications.
        notices.notify(3, new Notification());
        controller.resume();
        assertTrue(GameEmpireUniverse.isForeground);
        assertEquals(0, shadowOf(notices).size());
    }

    @Test
    public void exitAsksFirst() {
        GameEmpireUniverse game = game();
        GameEmpireUniverse.gameExit();
        // The dialog exists only after the main looper has run, so idle() comes before reading the
        // latest dialog.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        // The negative button closes the dialog, keeps the activity alive and logs nothing under
        // tag 666.
        assertNull(heard("666"));
        GameEmpireUniverse.gameExit();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button logs CF under tag 666 and finishes the activity.
        assertEquals("CF", heard("666"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void downloadViewsTheUrl() {
        game();
        GameEmpireUniverse.download("http://127.0.0.1/patch.apk");
        idle();
        // download shows no screen of its own: it asks the host to view the URL, so the next
        // started intent is ACTION_VIEW with that URL as data.
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/patch.apk"), view.getData());
    }

    @Test
    public void inputTextReachesNativeCode() {
        GameEmpireUniverse game = game();
        GameEmpireUniverse.showInput("abc", "N");
        idle();
        Intent ask = started();
        // The input screen is opened with the exact intent the game started, so its field begins
        // with the text passed to showInput.
        InputViewActivity input = open(InputViewActivity.class, ask);
        TextView field = (TextView) input.findViewById(R.id.editText1);
        assertEquals("abc", field.getText().toString());
        field.setText("xyz");
        input.findViewById(R.id.button1).performClick();
        assertTrue(input.isFinishing());
        Intent typed = shadowOf(input).getResultIntent();
        // The result puts the second showInput argument before the typed text: "N" + "xyz" gives
        // "Nxyz".
        assertEquals("Nxyz", typed.getStringExtra("_GameInputValue"));
        // receiveResult delivers the result as the host would on return, and the game passes it
        // unchanged to tag 990001.
        shadowOf(game).receiveResult(ask, shadowOf(input).getResultCode(), typed);
        assertEquals("Nxyz", heard("990001"));

        // An empty start text leaves the field empty.
        GameEmpireUniverse.showInput("", "N");
        idle();
        input = open(InputViewActivity.class, started());
        assertEquals("", ((TextView) input.findViewById(R.id.editText1)).getText().toString());
    }

    @Test
    public void deviceFacts() {
        GameEmpireUniverse game = game();
        // The game ID for user 12345 is 90000312345, which ends with the user ID that
        // gameController passed.
        assertEquals("90000312345", GameEmpireUniverse.getAndroidGameID());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        // The MAC comes from the Wi-Fi connection info, so the address set on the shadow comes
        // back unchanged.
        shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("02:11:22:33:44:55", GameEmpireUniverse.getAndroidMAC());
        assertTrue(GameEmpireUniverse.getNetState());
        // With no active network, getNetState turns false.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(GameEmpireUniverse.getNetState());
    }
}
