/* Stand-in for Play services' "repairable" error of the security provider installer. */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
