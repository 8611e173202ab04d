package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** The keys of a location page's details, which the configuration's content holds per page. */
public final class LocationData {
    public static final String TITLE = "title";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String REMAIN_NUM = "remainNum";
    public static final String USE_NUM = "useNum";
    public static final String REMAIN_TEXT = "remainText";
    public static final String PHONE = "phone";

    /** Each navigation item's location, read from the content object its content key names. */
    public static class LocationStore {
        public final AccountStore content;
        public final MediaStore2 navigation;

        public LocationStore(AccountStore content, MediaStore2 navigation) {
            this.content = content;
            this.navigation = navigation;
        }

        /** The detail, or null when the page's location lacks it. */
        public String getValue(int navPosition, String key) {
            try {
                // The navigation item's content key names a content entry whose text is one JSON
                // object of the keys above. Text that does not parse gives null, just as a missing
                // key does.
                JSONObject location = new JSONObject(content.getText(navigation.getContent(navPosition)));
                // getString turns a number, such as a latitude, into its string form.
                return location.isNull(key) ? null : location.getString(key);
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
