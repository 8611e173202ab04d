/*
 * Writes the version code as field 1 and the wrapped AccountResponse as field 2. Both are framed
 * by an object header that is finished once all fields are written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Versioned wrapper around AccountResponse written in the field-tagged parcel format.
 */
public final class StatusEnvelope extends SafeParcelable {
    public static final Parcelable.Creator<StatusEnvelope> CREATOR = new StatusEnvelopeCreator();

    public final int versionCode;
    public final AccountResponse data;

    public StatusEnvelope(int versionCode, AccountResponse data) {
        this.versionCode = versionCode;
        this.data = data;
    }

    public StatusEnvelope(AccountResponse data) {
        // Version defaults to 1.
        this(1, data);
    }

    @Override
    public final void writeToParcel(Parcel out, int parcelableFlags) {
        int beginSize = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeInt(out, 1, this.versionCode);
        ParcelWriter.writeParcelable(out, 2, data, parcelableFlags, false);
        // beginSize comes from beginObjectHeader and is needed here to complete the header
        // framing.
        ParcelWriter.finishObjectHeader(out, beginSize);
    }
}
