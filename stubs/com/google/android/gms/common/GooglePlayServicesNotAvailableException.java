/* Stand-in for Play services' "not available" error of the security provider installer. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
