/* Stand-in for Facebook's login callback (see FacebookSdk). */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
