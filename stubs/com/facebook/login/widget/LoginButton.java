/* Stand-in for Facebook's login button (see com.facebook.FacebookSdk): a tap logs in, or out when signed in. */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import androidx.fragment.app.Fragment;

import java.util.List;


public class LoginButton extends Button {
    public Fragment fragment;
    public List<String> permissions;
    public FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(AccessToken.getCurrentAccessToken() != null ? "Log out" : "Log in with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                } else if (callback != null) {
                    LoginManager.getInstance().logIn(callback);
                }
            }
        });
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * The manager is ignored here, whereas the Facebook SDK routes the login result through it; a
     * click calls LoginManager directly.
     */
    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
