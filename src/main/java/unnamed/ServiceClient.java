/*
 * Keeps, unchanged, everything a service client was constructed with: its context and looper,
 * whether sign-in is required, its options and its connection listeners. All of them are final
 * fields for the code that later connects the client.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

/** A client of a service API with what it was made with. */
public class ServiceClient implements ServiceApi.Client {
    public final Context context;
    public final Looper looper;
    public final boolean requiresSignIn;
    public final ClientOptions clientOptions;
    /**
     * Typed as ServiceClientOptions, while the builder's createClient takes its options as a plain
     * Object, so a builder passing options on must cast them.
     */
    public final ServiceClientOptions options;
    public final ApiConnection.ConnectedListener connectedListener;
    public final ApiConnection.FailedListener failedListener;

    public ServiceClient(Context context, Looper looper, boolean requiresSignIn, ClientOptions clientOptions,
            ServiceClientOptions options, ApiConnection.ConnectedListener connectedListener,
            ApiConnection.FailedListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.requiresSignIn = requiresSignIn;
        this.clientOptions = clientOptions;
        this.options = options;
        this.connectedListener = connectedListener;
        this.failedListener = failedListener;
    }
}
