/*
 * Carries a status code and an optional PendingIntent through a Parcel in a field-tagged layout.
 * writeToParcel opens an object header, writes the code as field 1 and the intent as field 2, then
 * finishes the header. CREATOR reads the header and loops over tagged fields until it reaches the
 * object's end.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/** The result of connecting to a service: a status code, and an intent that resolves it. */
public final class StatusCode extends SafeParcelable {
    public static final Parcelable.Creator<StatusCode> CREATOR = new Parcelable.Creator<StatusCode>() {
        @Override
        public StatusCode createFromParcel(Parcel parcel) {
            // end is the parcel position where this object's fields stop, as recorded in its
            // header.
            int end = ParcelReader.readObjectHeader(parcel);
            int code = 0;
            PendingIntent resolution = null;
            // Fields are matched by id, not by order, and unknown ids are skipped, so extra fields
            // do not break reading. An absent field keeps 0 or null.
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readHeader(parcel);
                if (ParcelReader.getFieldId(header) == 1) {
                    code = ParcelReader.readInt(parcel, header);
                } else if (ParcelReader.getFieldId(header) == 2) {
                    resolution = ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                } else {
                    ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new StatusCode(code, resolution);
        }

        @Override
        public StatusCode[] newArray(int size) {
            return new StatusCode[size];
        }
    };

    public final int code;
    public final PendingIntent resolution;

    public StatusCode(int code, PendingIntent resolution) {
        this.code = code;
        this.resolution = resolution;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, code);
        ParcelWriter.writeParcelable(parcel, 2, resolution, flags, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
