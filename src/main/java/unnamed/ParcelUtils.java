package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads binder call arguments. */
public final class ParcelUtils {

    /** A parcelable written after a flag: 0 for null, 1 when present. */
    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // The flag is read first; 0 means nothing else was written.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
