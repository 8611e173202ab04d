/*
 * Map from a setting key to a ViewConfig holding type, view and value strings, built from a JSON
 * object in which every member is itself an object. Lookups by key return the matching string, or
 * an empty string when the key has no entry.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsStore extends HashMap<String, SettingsStore.ViewConfig> {
    public int length = 0;

    /**
     * length is set before the loop because getLength bounds it; a member that is not a JSON
     * object makes getJSONObject throw JSONException.
     */
    public SettingsStore(JSONObject jsonObject) throws JSONException {
        length = jsonObject.length();

        for (int i = 0; i < getLength(); i++) {
            // An empty object gives length 0, so the loop never runs and names(), which would be
            // null then, is not read.
            String key = (String) jsonObject.names().get(i);

            JSONObject json = jsonObject.getJSONObject(key);
            ViewConfig config = new ViewConfig();
            // A field that is missing or JSON null stays null, so its getter later returns null
            // rather than an empty string.
            if (!json.isNull("type"))
                config.setType(json.getString("type"));
            if (!json.isNull("view"))
                config.setView(json.getString("view"));
            if (!json.isNull("value"))
                config.setValue(json.getString("value"));
            put(key, config);
        }
    }

    /**
     * Returns length in both branches; zero yields zero.
     */
    public final int getLength() {
        if (length == 0) {
            return 0;
        }
        return length;
    }

    /**
     * A missing key makes get return null, and the NullPointerException from the dereference
     * becomes an empty string.
     */
    public String getTypeOf(String key) {
        try {
            return get(key).getType();
        } catch (NullPointerException e) {
            return "";
        }
    }

    public String getViewOf(String key) {
        try {
            return get(key).getValue();
        } catch (NullPointerException e) {
            return "";
        }
    }

    public String getValueOf(String key) {
        try {
            return get(key).getView();
        } catch (NullPointerException e) {
            return "";
        }
    }

    /**
     * Declared as a non-static inner class, so each instance keeps a reference to the
     * SettingsStore that created it.
     */
    public class ViewConfig implements Serializable {
        public String type;
        public String view;
        public String value;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getView() {
            return view;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setView(String view) {
            this.view = view;
        }
    }
}
