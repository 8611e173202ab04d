package unnamed;

/** The tag a logger writes under. */
public final class LogTagHelper {
    public final String tag;

    public LogTagHelper(String tag) {
        this.tag = tag;
    }
}
