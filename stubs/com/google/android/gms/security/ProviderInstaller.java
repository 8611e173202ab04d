/*
 * Stand-in for Play services' security provider installer, which can't be had here: the JVM's own
 * TLS provider is already current, so there is nothing to install.
 */
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public final class ProviderInstaller {

    /**
     * Does nothing and never throws, unlike Play services, which throws these when it is missing
     * or needs an update.
     */
    public static void installIfNeeded(Context context) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    }
}
