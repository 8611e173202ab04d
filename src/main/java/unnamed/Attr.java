/*
 * Holds int identifiers for named attributes as public static final fields, so the class is only a
 * set of constants that callers read by name and never needs an instance.
 */
package unnamed;

/**
 * Each value is a compile-time constant, so code compiled against a field gets the number inlined
 * and must be rebuilt if a value here changes.
 */
public final class Attr {
  public static final int alpha = 2130968637;

  public static final int coordinatorLayoutStyle = 2130968832;

  public static final int font = 2130968931;

  public static final int fontProviderAuthority = 2130968933;

  public static final int fontProviderCerts = 2130968934;

  public static final int fontProviderFetchStrategy = 2130968935;

  public static final int fontProviderFetchTimeout = 2130968936;

  public static final int fontProviderPackage = 2130968937;

  public static final int fontProviderQuery = 2130968938;

  public static final int fontStyle = 2130968939;

  public static final int fontVariationSettings = 2130968940;

  public static final int fontWeight = 2130968941;

  public static final int keylines = 2130969044;

  public static final int layout_anchor = 2130969055;

  public static final int layout_anchorGravity = 2130969056;

  public static final int layout_behavior = 2130969058;

  public static final int layout_dodgeInsetEdges = 2130969102;

  public static final int layout_insetEdge = 2130969112;

  public static final int layout_keyline = 2130969113;

  public static final int statusBarBackground = 2130969325;

  public static final int ttcIndex = 2130969448;
}
