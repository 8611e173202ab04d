// Stand-in for Play services' DynamiteModule (not served): only its version policy types, which
// the app's module selectors implement.
package com.google.android.gms.dynamite;

import android.content.Context;

public final class DynamiteModule {

    /** Chooses between the local and the remote version of a module. */
    public interface b {
        a a(Context context, String moduleId, b_2 versions);

        /** The choice: local version a, remote version b, and c: 1 remote, -1 local, 0 none. */
        class a {
            public int a;
            public int b;
            public int c;
        }

        /** Tells a module's versions: a the local one, b the remote one. */
        interface b_2 {
            int a(Context context, String moduleId);

            int b(Context context, String moduleId, boolean forceStaging);
        }
    }
}
