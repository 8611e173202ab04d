/*
 * Carries a name, a client service handle and two flags, and writes them into a Parcel as a
 * header-framed object with fields numbered 1 to 4. The service is either given directly or built
 * from a binder by asking it for a wrapped byte array and building a stub around those bytes.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public final class ClientInfo extends SafeParcelable {

  public static final Parcelable.Creator<ClientInfo> CREATOR = new ClientInfoCreator();

  /**
   * Reads the bytes wrapped behind the given binder into a {@link ClientService}; returns null if
   * there is no binder, no bytes, or the remote call fails.
   *
   * @param binder Binder object to read from.
   */
  public static ClientService fromBinder(IBinder binder) {

    if (binder == null) {
      return null;
    }

    try {
      AccountInfoService factory = AccountInfoService.Stub.asInterface(binder);
      ObjectWrapper objectWrapper = factory.getDetails();
      byte[] bytes = null;

      if (objectWrapper != null) {
        // The unwrapped object is cast straight to byte[], so a wrapper holding another type
        // throws ClassCastException, which the RemoteException catch does not handle.
        bytes = (byte[]) ObjectUnwrapper.unwrap(objectWrapper);
      }

      return bytes == null
      ? null
      : new ClientServiceStub(bytes);
    }

    catch (RemoteException e) {
      return null;
    }

  }

  public final String name;
  public final ClientService service;
  public final boolean enabled;

  public final boolean visible;

  public ClientInfo(String name, IBinder binder, boolean enabled, boolean visible) {
    this.name = name;
    // A null binder, missing bytes or a failed remote call leaves service null.
    service = fromBinder(binder);
    this.enabled = enabled;
    this.visible = visible;

  }

  public ClientInfo(String name, ClientService
      service, boolean enabled, boolean visible) {


    this.name = name;
    this.service = service;
    this.enabled = enabled;
    this.visible = visible;

  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {

    int header = ParcelWriter.beginObjectHeader(out);

    ParcelWriter.writeString(out, 1, name, false);
    // A null service is passed on as a null binder rather than skipped.
    ParcelWriter.writeIBinder(out, 2, service == null ?
        null : service.asBinder(), false);

    ParcelWriter.writeBoolean(out, 3, enabled);
    ParcelWriter.writeBoolean(out, 4, visible);

    ParcelWriter.finishObjectHeader(out, header);

  }

}
