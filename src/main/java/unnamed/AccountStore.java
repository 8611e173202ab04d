/*
 * Flattens the content JSON object into a string map, one entry per top-level key. An entry is
 * parsed again on demand as a Section: its item keys are read per language, and its urls object is
 * copied into a plain map. Parse errors come out as JSONException from the constructor or the
 * getters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration's content section: for each content key of a navigation item its text (a
 * label key, a URL, a message) or a section object kept as JSON text.
 */
public class AccountStore extends HashMap<String, String> {

    public AccountStore(JSONObject content) throws JSONException {
        Iterator<String> keys = content.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Non-string values such as nested objects or numbers are stored as their JSON text,
            // so getSection can parse them back later; a number 5 is stored as "5".
            put(key, content.get(key).toString());
        }
    }

    public String getText(String key) {
        return get(key);
    }

    /** A section {"items": {lang: [{"key": ...}]}, "urls": {key: url}}. */
    public Section getSection(String key) throws JSONException {
        // Throws JSONException when the stored text is not a JSON object.
        return new Section(new JSONObject(get(key)));
    }

    public static class Section {
        public final JSONObject json;

        public Section(JSONObject json) {
            this.json = json;
        }

        public List<Item> getItems(String lang) throws JSONException {
            // A language missing from items throws JSONException rather than giving an empty list.
            JSONArray array = json.getJSONObject("items").getJSONArray(lang);
            List<Item> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                items.add(new Item(array.getJSONObject(i).getString("key")));
            }
            return items;
        }

        public HashMap<String, String> getUrlMap() throws JSONException {
            JSONObject urls = json.getJSONObject("urls");
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = urls.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, urls.getString(key));
            }
            return map;
        }
    }

    public static class Item {
        public final String key;

        public Item(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
