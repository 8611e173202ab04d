package unnamed;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** Fetches a URL on the calling thread and parses the body as a JSON object. */
public final class JsonFetcher {
    /**
     * One client serves every fetch, so the calls share its connection pool.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Blocks on the network, so call it off the main thread. A status outside 2xx throws
     * IOException, and a body that is not one JSON object throws JSONException.
     */
    public static JSONObject fetch(String url) throws IOException, JSONException {
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return new JSONObject(response.body().string());
    }
}
