/*
 * Stand-in for Facebook's login (see FacebookSdk): logIn signs in the account set with setAccount,
 * or is cancelled when none is set; logOut signs out.
 */
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.UUID;

public class LoginManager {
    public static final LoginManager INSTANCE = new LoginManager();
    public static Account account;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static void setAccount(String id, String name, String email) {
        account = id == null ? null : new Account(id, name, email);
    }

    /**
     * Answers the callback at once; Facebook's opens a login screen and answers later through
     * CallbackManager.
     */
    public void logIn(FacebookCallback<LoginResult> callback) {
        if (account == null) {
            callback.onCancel();
            return;
        }
        Profile.current = new Profile(account.id, account.name);
        AccessToken token = new AccessToken(account.id, UUID.randomUUID().toString());
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }

    public void logOut() {
        Profile.current = null;
        AccessToken.setCurrentAccessToken(null);
    }

    /** A Facebook account: what /me answers for it. */
    public static class Account {
        public final String id, name, email;

        public Account(String id, String name, String email) {
            this.id = id;
            this.name = name;
            this.email = email;
        }
    }
}
