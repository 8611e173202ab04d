/*
 * Stand-in for Play services' security provider installer, which can't be had here: the JVM's own
 * TLS provider is already current, so there is nothing to install.
 */
package unnamed;

import android.content.Context;

public final class TlsSetup {

    public static void install(Context context) throws SslEngineException, TlsInitException {
    }
}
