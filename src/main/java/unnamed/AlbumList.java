/*
 * Parses the getAlbum data array into Items in array order. id is required: a missing id throws
 * JSONException and fails the whole list. A missing title or imageUrl becomes an empty string, and
 * a missing photoCount becomes 0.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The app's photo albums: [{"id", "title", "imageUrl", "photoCount"}]. */
public class AlbumList extends ArrayList<AlbumList.Item> {

    public AlbumList(JSONArray albums) throws JSONException {
        // An empty array gives an empty list, not an error.
        for (int i = 0; i < albums.length(); i++) {
            JSONObject json = albums.getJSONObject(i);
            add(new Item(json.getString("id"), json.optString("title"), json.optString("imageUrl"),
                    json.optInt("photoCount")));
        }
    }

    /**
     * Fixed once built; the getters only return the fields.
     */
    public static class Item {
        public final String id;
        public final String title;
        public final String imageUrl;
        public final int photoCount;

        public Item(String id, String title, String imageUrl, int photoCount) {
            this.id = id;
            this.title = title;
            this.imageUrl = imageUrl;
            this.photoCount = photoCount;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getPhotoCount() {
            return photoCount;
        }
    }
}
