/*
 * Declares a binder callback interface with three result methods, and an abstract stub that
 * decodes each incoming transaction by its code, reads the arguments from the parcel in a fixed
 * order and calls the matching method.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface GmsCallbacks
  extends IInterface
{
  public abstract void onAccountReady(int statusCode, IBinder service, AccountResponse response);
  
  public abstract void onConnectionReady(int statusCode, IBinder service, Bundle bundle);
  
  public abstract void onStatusReceived(int statusCode, Bundle data);
  
  public static abstract class GmsCallbacksStub
    extends BinderStub
    implements GmsCallbacks
  {
    public GmsCallbacksStub()
    {
      super("com.google.android.gms.common.internal.IGmsCallbacks");
    }
    
    @Override
    public final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags)
    {
      switch (code)
      {
      default: 
        return false;
      case 3: 
        onAccountReady(data.readInt(), data.readStrongBinder(), ParcelUtils.readParcelable(data, AccountResponse.CREATOR));
        break;
      case 2: 
        onStatusReceived(data.readInt(), ParcelUtils.readParcelable(data, Bundle.CREATOR));
        break;
      case 1: 
        onConnectionReady(data.readInt(), data.readStrongBinder(), ParcelUtils.readParcelable(data, Bundle.CREATOR));
        break;
      }
      // Only the three handled codes reach this point; any other code has already returned false,
      // so nothing is written to the reply.
      reply.writeNoException();
      return true;
    }
  }
}
