/*
 * Collects style resource ids as int constants for code in this package: most are literal values,
 * two are copied from R.style, and one is assigned in a static block.
 */
package unnamed;

public final class StyleIds {
    public static final int TextAppearance_Compat_Notification = 2131952075;
    public static final int TextAppearance_Compat_Notification_Info = 2131952076;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952078;
    public static final int TextAppearance_Compat_Notification_Time = 2131952081;
    public static final int TextAppearance_Compat_Notification_Title = 2131952083;
    public static final int Widget_Compat_NotificationActionContainer = 2131952318;
    public static final int Widget_Compat_NotificationActionText = 2131952319;
    public static final int DialogAnimation = R.style.DialogAnimation;
    public static final int Widget_MaterialComponents_CompoundButton_CheckBox =
            R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    /**
     * This is a blank final, so the static block below must assign it exactly once. Because it is
     * not a compile-time constant, it cannot be used as a switch case label.
     */
    public static final int Widget_Support_CoordinatorLayout;

    static {
        Widget_Support_CoordinatorLayout = 2131952428;
    }
}
