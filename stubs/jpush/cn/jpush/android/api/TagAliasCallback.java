/*
 * Stand-in of JPush's TagAliasCallback (cn.jpush.android.api), written from this app's callers:
 * the answer to JPushInterface.setAlias (responseCode 0 = set).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
