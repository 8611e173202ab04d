package unnamed;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** The configuration's icon section: each icon id's image as Base64 text. */
public class CacheStore extends HashMap<String, String> {

    /**
     * Copies every icon entry up front; if getString throws, the exception leaves the constructor,
     * so no partly filled store is made.
     */
    public CacheStore(JSONObject icons) throws JSONException {
        Iterator<String> keys = icons.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(key, icons.getString(key));
        }
    }

    public String getIconData(String iconId) {
        // Null when the id has no icon.
        return get(iconId);
    }
}
