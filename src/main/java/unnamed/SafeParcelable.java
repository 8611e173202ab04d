package unnamed;

import android.os.Parcelable;

/** A record written as a header-framed parcel of numbered fields (see ParcelWriter). */
public abstract class SafeParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
