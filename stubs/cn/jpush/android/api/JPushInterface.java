// Stand-in for the push SDK's JPushInterface (push service, not rebuilt): it keeps what it is
// given and answers the tag and alias call at once, refusing an alias with other characters than
// letters, digits, '_', '-' or CJK ideographs.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static final int ALIAS_REFUSED = 1;

    public static boolean debugMode;
    /** The application context the service was started with, null before init. */
    public static Context context;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setAliasAndTags(Context ctx, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(alias.matches("[\\w\\p{IsIdeographic}-]*") ? 0 : ALIAS_REFUSED, alias, tags);
        }
    }

    /** This stand-in shows no push notifications, so there are none to clear. */
    public static void clearAllNotifications(Context ctx) {
    }
}
