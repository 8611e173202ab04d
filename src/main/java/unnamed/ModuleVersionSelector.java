/*
 * Dynamite version policy that reads the local module version and then the remote one: selection
 * is 0 when both are zero, 1 when remote >= local, and -1 otherwise. For example, local 5 and
 * remote 5 give 1; local 7 and remote 3 give -1.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class ModuleVersionSelector implements DynamiteModule.VersionPolicy {
	@Override
	public final DynamiteModule.VersionPolicy.SelectionResult selectModule(Context context, String moduleId, DynamiteModule.VersionPolicy.IVersions versionSelector) {
		DynamiteModule.VersionPolicy.SelectionResult result = new DynamiteModule.VersionPolicy.SelectionResult();

		result.localVersion = versionSelector.getLocalVersion(context, moduleId);

		// The boolean passed to getRemoteVersion is true only when there is no local version.
		result.remoteVersion =
			result.localVersion != 0
				? versionSelector.getRemoteVersion(context, moduleId, false)
				: versionSelector.getRemoteVersion(context, moduleId, true);

		if (result.localVersion == 0 && result.remoteVersion == 0) {
			result.selection = 0;
		} else {
			result.selection = result.remoteVersion >= result.localVersion ? 1 : -1;
		}

		return result;
	}
}
