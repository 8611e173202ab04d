package unnamed;

import java.io.InputStream;
import java.util.LinkedHashMap;

/** The fields of a request: text values, and streams sent as files in a multipart post. */
public class RequestParams {
    /**
     * Both maps keep insertion order, so fields go out in the order they were put. Putting a key
     * again replaces its value but keeps its first position.
     */
    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();
    public final LinkedHashMap<String, FilePart> files = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    /**
     * Files are kept apart from values, so the same key can appear in both maps.
     */
    public void put(String key, InputStream stream, String fileName) {
        files.put(key, new FilePart(stream, fileName));
    }

    public static class FilePart {
        public final InputStream stream;
        public final String fileName;

        public FilePart(InputStream stream, String fileName) {
            this.stream = stream;
            this.fileName = fileName;
        }
    }
}
