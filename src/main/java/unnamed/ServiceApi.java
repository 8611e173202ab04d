package unnamed;

import android.content.Context;
import android.os.Looper;

/** An API of a remote service and the clients that connect to it. */
public final class ServiceApi {

    /** Makes the client of the API. */
    public abstract static class ClientBuilder {
        /**
         * options is untyped, and its type is fixed by each API's builder.
         */
        public abstract Client createClient(Context context, Looper looper, ClientOptions clientOptions,
                Object options, ApiConnection.ConnectedListener connectedListener,
                ApiConnection.FailedListener failedListener);
    }

    /** A client of the API. */
    public interface Client {
    }
}
