// Stand-in for Play services' BasePendingResult (not served): the type of a pending result that
// the app's callback receives.
package com.google.android.gms.common.api.internal;

public class BasePendingResult<R> {
}
