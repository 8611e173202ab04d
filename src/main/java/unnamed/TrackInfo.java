/*
 * Wraps a media URI set through a Builder whose build passes the URI to a new instance. A URI that
 * was never set stays null.
 */
package unnamed;

import android.net.Uri;

/** A media item to play: its URI. */
public class TrackInfo {
    public final Uri uri;

    public TrackInfo(Uri uri) {
        this.uri = uri;
    }

    public static class Builder {
        public Uri uri;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public TrackInfo build() {
            return new TrackInfo(uri);
        }
    }
}
