package com.selsaria.GameEmpireUniverse.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * One Robolectric config for every test class: the native stand-in binds to one class loader.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellRun {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main looper holds, as the host would. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app asked the host to start. */
    static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The game, created and resumed as the splash opens it for user 12345. */
    static ActivityController<GameEmpireUniverse> gameController() {
        return Robolectric.buildActivity(GameEmpireUniverse.class,
                new Intent(app(), GameEmpireUniverse.class).putExtra("_MIUID", "12345")).setup();
    }

    static GameEmpireUniverse game() {
        return gameController().get();
    }

    /** What native code last heard under flag, null when nothing. */
    static String heard(String flag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(flag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }
}
