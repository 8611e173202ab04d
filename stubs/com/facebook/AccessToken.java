/* Stand-in for Facebook's access token (see FacebookSdk): the signed-in account's token. */
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccessToken {
    public static AccessToken current;
    public static final List<AccessTokenTracker> trackers = new CopyOnWriteArrayList<>();

    public final String userId;
    public final String token;

    public AccessToken(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        for (AccessTokenTracker tracker : trackers) {
            tracker.onCurrentAccessTokenChanged(old, token);
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Always false in this stub, whereas the Facebook SDK reports a token past its expiry as
     * expired.
     */
    public boolean isExpired() {
        return false;
    }
}
