/*
 * Sends binder calls to a remote object. newRequestParcel starts a request stamped with the
 * interface descriptor, the caller writes arguments into it, and transact sends it under a call
 * id.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
   public final IBinder remote;
   public final String descriptor;

   public RemoteProxy(IBinder remote, String descriptor) {
      this.remote = remote;
      this.descriptor = descriptor;
   }

   @Override
   public IBinder asBinder() {
      return this.remote;
   }

   public final Parcel newRequestParcel() {
      Parcel obtain = Parcel.obtain();
      obtain.writeInterfaceToken(this.descriptor);
      return obtain;
   }

   // Sends the call and recycles both parcels afterwards
   public final void transact(int id, Parcel parcel) throws RemoteException {
      Parcel reply = Parcel.obtain();
      try {
         this.remote.transact(id, parcel, reply, 0);
         // Rethrows an exception the remote side wrote into the reply. The finally block still
         // recycles both parcels, so the caller must not touch the request afterwards.
         reply.readException();
      } finally {
         parcel.recycle();
         reply.recycle();
      }

   }
}
