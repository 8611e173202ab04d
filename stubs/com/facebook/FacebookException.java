/* Stand-in for Facebook's error (see FacebookSdk). */
package com.facebook;

public class FacebookException extends RuntimeException {
}
