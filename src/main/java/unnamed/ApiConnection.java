package unnamed;

import android.os.Bundle;

/** Told how a client's connection went. */
public final class ApiConnection {

    public interface ConnectedListener {
        /**
         * Called once the connection has been made.
         */
        void onConnected(Bundle connectionHint);
    }

    public interface FailedListener {
        /**
         * Given the status the connection failed with.
         */
        void onConnectionFailed(StatusCode result);
    }
}
