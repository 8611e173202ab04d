package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

/**
 * Chooses between the local and remote versions of a Dynamite module by comparing the two version
 * numbers.
 */
public final class ModuleSelector implements DynamiteModule.b {
    // 0 when both versions are 0, 1 when the second version is not older than the first, else -1
    @Override
    public final DynamiteModule.b.a a(Context context, String moduleName, DynamiteModule.b.b_2 moduleManager) {
        DynamiteModule.b.a result = new DynamiteModule.b.a();
        result.a = moduleManager.a(context, moduleName);
        result.b = moduleManager.b(context, moduleName, true);
        // Both versions 0 gives 0. Otherwise 1 is returned when the second is at least the first,
        // e.g. a=3, b=3 gives 1 and a=3, b=2 gives -1.
        if (result.a == 0 && result.b == 0) {
            result.c = 0;
        } else if (result.b >= result.a) {
            result.c = 1;
        } else {
            result.c = -1;
        }
        return result;
    }
}
