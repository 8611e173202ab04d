package unnamed;

import android.os.IInterface;

/** A client's service as handed in its info record. */
public interface ClientService extends IInterface {
}
