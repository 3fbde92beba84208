// Stand-in for the push SDK's TagAliasCallback (push service, not rebuilt).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
