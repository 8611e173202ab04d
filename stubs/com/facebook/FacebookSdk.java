/*
 * Stand-in for the Facebook SDK, which is a sign-in service and is not rebuilt here. With the
 * other Facebook stand-ins (AccessToken, Profile, LoginManager, LoginButton, GraphRequest, ...) it
 * signs in the account that a run or a test sets with LoginManager.setAccount; nobody is signed in
 * before a login, and a login with no account set is cancelled.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static boolean initialized;

    /**
     * The context is ignored here; Facebook's reads the application id from it.
     */
    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
