/*
 * Immutable value holding a key's title, subtitle, enabled and flagged states and a numeric code,
 * all set once in the constructor.
 */
package unnamed;

public final class KeyInfo {

    public final String title;
    public final String subtitle;
    public final boolean enabled;
    public final boolean flagged;
    public final int code;

    /**
     * The constructor takes code before flagged, unlike the field order, so callers must pass
     * arguments in this order.
     */
    public KeyInfo(String title,
                   String subtitle,
                   boolean enabled,
                   int code,
                   boolean flagged) {
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.flagged = flagged;
        this.code = code;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final int getCode() {
        return code;
    }

}
