/*
 * Rebuilds a StatusEnvelope from a parcel by walking its tagged fields up to the end recorded in
 * the object header. Field id 1 gives the version, id 2 gives an AccountResponse read with its own
 * CREATOR, and other ids are skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a StatusEnvelope: its version (field 1) and its data (field 2). */
public final class StatusEnvelopeCreator implements Parcelable.Creator<StatusEnvelope> {

    @Override
    public StatusEnvelope createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        // These are the defaults for fields absent from the parcel: version 0 and no data.
        int versionCode = 0;
        AccountResponse data = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            if (ParcelReader.getFieldId(header) == 1) {
                versionCode = ParcelReader.readInt(parcel, header);
            } else if (ParcelReader.getFieldId(header) == 2) {
                data = ParcelReader.readParcelable(parcel, header, AccountResponse.CREATOR);
            } else {
                ParcelReader.skipField(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new StatusEnvelope(versionCode, data);
    }

    @Override
    public StatusEnvelope[] newArray(int size) {
        return new StatusEnvelope[size];
    }
}
