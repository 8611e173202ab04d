/*
 * Stand-in for Facebook's callback manager (see FacebookSdk). The stand-in login answers at once,
 * so no activity result is ever Facebook's.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    /**
     * Always false here; Facebook's returns true for results of its own login requests.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
