/*
 * Turns a list of tracks into a string-list extra on an intent and rebuilds tracks from that
 * extra. Only each track's URI makes the trip, so a rebuilt track holds just its URI, and the list
 * keeps its order.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Puts media items into an intent for the player, and reads them back. */
public final class IntentUtil {
    public static final String URIS_EXTRA = "uris";

    public static void addToIntent(List<TrackInfo> tracks, Intent intent) {
        ArrayList<String> uris = new ArrayList<>();
        for (TrackInfo track : tracks) {
            // Stored as text because the extra is a string list; createFromIntent parses each
            // string back with Uri.parse.
            uris.add(track.uri.toString());
        }
        intent.putStringArrayListExtra(URIS_EXTRA, uris);
    }

    public static List<TrackInfo> createFromIntent(Intent intent) {
        List<TrackInfo> tracks = new ArrayList<>();
        ArrayList<String> uris = intent.getStringArrayListExtra(URIS_EXTRA);
        // An intent without the extra yields an empty list rather than failing.
        for (int i = 0; uris != null && i < uris.size(); i++) {
            tracks.add(new TrackInfo(Uri.parse(uris.get(i))));
        }
        return tracks;
    }
}
