/* Stand-in for Facebook's login button (see unnamed.FacebookSdk): a tap logs in, or out when signed in. */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import java.util.List;

import unnamed.AccessToken;
import unnamed.CallbackManager;
import unnamed.FacebookCallback;
import unnamed.LoginManager;
import unnamed.LoginResult;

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

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
