/*
 * Collects each photo's url from the response's data array in order; a missing data array, or a
 * photo without a url, throws JSONException.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One album's photo URLs, from getAlbumPhoto's {"data": [{"url": ...}]}. */
public class AlbumPhotos extends ArrayList<String> {

    public AlbumPhotos(JSONObject json) throws JSONException {
        JSONArray photos = json.getJSONArray("data");
        for (int i = 0; i < photos.length(); i++) {
            add(photos.getJSONObject(i).getString("url"));
        }
    }
}
