package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The chat's messages, from the data array that getChat returns. */
public class HistoryList extends ArrayList<HistoryList.Item> {

    public HistoryList() {
    }

    public HistoryList(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject json = data.getJSONObject(i);
            Item item = new Item();
            item.videoKey = json.optString("videoKey", null);
            item.message = json.optString("message", null);
            item.direction = json.optString("direction", null);
            item.audioUrl = json.optString("audioUrl", null);
            item.imageUrl = json.optString("imageUrl", null);
            item.time = json.optString("time", null);
            add(item);
        }
    }

    /** One message: "inbound" from the member, "outbound" from the app's staff. */
    public static class Item {
        public String videoKey;
        public String message;
        public String direction;
        public String audioUrl;
        public String imageUrl;
        public String time;

        public String getVideoKey() {
            return videoKey;
        }

        public String getMessage() {
            return message;
        }

        public String getDirection() {
            return direction;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTime() {
            return time;
        }
    }
}
