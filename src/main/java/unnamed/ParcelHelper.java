/*
 * Writes an interface as its binder, with null staying null, and writes a boolean as the int 1 or
 * 0.
 */
package unnamed;

import android.os.IInterface;
import android.os.Parcel;

/** Writes binder call arguments. */
public final class ParcelHelper {

    public static void writeStrongInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
