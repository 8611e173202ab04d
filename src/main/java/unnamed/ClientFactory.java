/*
 * Builds the service client for an API connection by casting the untyped options to
 * ServiceClientOptions and passing every other argument straight through.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientFactory extends ServiceApi.ClientBuilder {
    @Override
    public final ServiceApi.Client createClient(Context context, Looper looper, ClientOptions clientOptions, Object options, ApiConnection.ConnectedListener connectedListener, ApiConnection.FailedListener connectionFailedListener) {
        // A non-null options object of any other type throws ClassCastException here.
        ServiceClientOptions clientConfig = (ServiceClientOptions) options;
        // fall back to the default options when none were given
        ServiceClientOptions resolvedConfig = clientConfig == null ? ServiceClientOptions.DEFAULT : clientConfig;
        ServiceClient client = new ServiceClient(context, looper, true, clientOptions, resolvedConfig, connectedListener, connectionFailedListener);
        return client;
    }
}
