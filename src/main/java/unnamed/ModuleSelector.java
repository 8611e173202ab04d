package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

/**
 * Chooses between the local and remote versions of a Dynamite module by comparing the two version
 * numbers.
 */
public final class ModuleSelector implements DynamiteModule.VersionPolicy {
    // 0 when both versions are 0, 1 when the second version is not older than the first, else -1
    @Override
    public final DynamiteModule.VersionPolicy.SelectionResult selectModule(Context context, String moduleName, DynamiteModule.VersionPolicy.IVersions moduleManager) {
        DynamiteModule.VersionPolicy.SelectionResult result = new DynamiteModule.VersionPolicy.SelectionResult();
        result.localVersion = moduleManager.getLocalVersion(context, moduleName);
        result.remoteVersion = moduleManager.getRemoteVersion(context, moduleName, true);
        // Both versions 0 gives 0. Otherwise 1 is returned when the second is at least the first,
        // e.g. local 3, remote 3 gives 1 and local 3, remote 2 gives -1.
        if (result.localVersion == 0 && result.remoteVersion == 0) {
            result.selection = 0;
        } else if (result.remoteVersion >= result.localVersion) {
            result.selection = 1;
        } else {
            result.selection = -1;
        }
        return result;
    }
}
