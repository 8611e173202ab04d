package unnamed;

import android.content.Context;
import android.content.Intent;

/** What a service connection record binds to. */
public final class ConnectionHelper {

    /**
     * Supplies the intent and flags to bind with; the context is passed in per call.
     */
    public interface Callback {
        /** The intent that starts the service. */
        Intent getBindingKey(Context context);

        /** The flags to bind with. */
        int getFlags();
    }
}
