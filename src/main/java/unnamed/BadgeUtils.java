package unnamed;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/** The count of unread notifications on the launcher icon. */
public final class BadgeUtils {

    public static void reset(Context context) {
        // Clears the count from the launcher icon.
        ShortcutBadger.removeCount(context);
    }

    public static void setCount(Context context, int count) {
        // Replaces any count already shown.
        ShortcutBadger.applyCount(context, count);
    }
}
