// Stand-in for Play services' DynamiteModule (not served): only its version policy types, which
// the app's module selectors implement.
package com.google.android.gms.dynamite;

import android.content.Context;

public final class DynamiteModule {

    /** Chooses between the local and the remote version of a module. */
    public interface VersionPolicy {
        SelectionResult selectModule(Context context, String moduleId, IVersions versions);

        /** The choice: the local and remote versions, and the selection: 1 remote, -1 local, 0 none. */
        class SelectionResult {
            public int localVersion;
            public int remoteVersion;
            public int selection;
        }

        /** Tells a module's local and remote versions. */
        interface IVersions {
            int getLocalVersion(Context context, String moduleId);

            int getRemoteVersion(Context context, String moduleId, boolean forceStaging);
        }
    }
}
