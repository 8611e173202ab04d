package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class ModuleVersionSelector implements DynamiteModule.b {
	@Override
	public final DynamiteModule.b.a a(Context context, String moduleId, DynamiteModule.b.b_2 versionSelector) {
		DynamiteModule.b.a result = new DynamiteModule.b.a();

		result.a = versionSelector.a(context, moduleId);

		result.b =
			result.a != 0
				? versionSelector.b(context, moduleId, false)
				: versionSelector.b(context, moduleId, true);

		if (result.a == 0 && result.b == 0) {
			result.c = 0;
		} else {
			result.c = result.b >= result.a ? 1 : -1;
		}

		return result;
	}
}
