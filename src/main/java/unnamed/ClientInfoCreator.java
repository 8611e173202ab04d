/*
 * Rebuilds a ClientInfo from a parcel written as a sized object of tagged fields. It reads headers
 * until the object's end offset and dispatches on each field id.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/** Reads a ClientInfo: name (1), service binder (2), enabled (3) and visible (4). */
public final class ClientInfoCreator implements Parcelable.Creator<ClientInfo> {

    @Override
    public ClientInfo createFromParcel(Parcel parcel) {
        // end is the parcel position where this object's fields stop, and the loop reads up to it.
        int end = ParcelReader.readObjectHeader(parcel);
        String name = null;
        IBinder service = null;
        boolean enabled = false;
        boolean visible = false;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    name = ParcelReader.readString(parcel, header);
                    break;
                case 2:
                    // The binder field's header is consumed through readSize before the strong
                    // binder itself is read.
                    ParcelReader.readSize(parcel, header);
                    service = parcel.readStrongBinder();
                    break;
                case 3:
                    enabled = ParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    visible = ParcelReader.readBoolean(parcel, header);
                    break;
                // Unknown ids are skipped, so a parcel with extra fields still reads. Fields that
                // are not present keep null or false.
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ClientInfo(name, service, enabled, visible);
    }

    @Override
    public ClientInfo[] newArray(int size) {
        return new ClientInfo[size];
    }
}
