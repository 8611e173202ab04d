/*
 * Is itself the list of a page's videos, filled in the constructor with one VideoInfo per JSON
 * array element and tagged with the key the page was loaded under.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A video list page: its videos, and the key it was loaded under. */
public class VideoResponse extends ArrayList<VideoResponse.VideoInfo> {
    public String key;

    public VideoResponse(String key, JSONArray videos) throws JSONException {
        this.key = key;
        for (int i = 0; i < videos.length(); i++) {
            // getJSONObject throws if an element is not an object, which fails the whole page.
            // Missing title, description or videoId fields become empty strings through optString.
            JSONObject json = videos.getJSONObject(i);
            add(new VideoInfo(json.optString("title"), json.optString("description"),
                    json.optString("videoId")));
        }
    }

    /** A YouTube video with its title and description. */
    public static class VideoInfo implements Serializable {
        public final String title;
        public final String description;
        public final String videoId;

        public VideoInfo(String title, String description, String videoId) {
            this.title = title;
            this.description = description;
            this.videoId = videoId;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
