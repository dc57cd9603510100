/*
 * Stand-in for the JPush client's cn.jpush.android.api.TagAliasCallback (the JPush SDK is not
 * served). Same shape as the SDK's callback; JPushInterface calls it on the main thread.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * @param responseCode 0 on success, otherwise a JPush error code (e.g. 6002 for a timeout)
     */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
