package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates ResultParcel objects from a parcel written as a headered object. The parcel contains
 * field ids followed by values, in any order.
 */
public final class ResultCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ResultParcel[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        int i = 0;
        AccountResponse resultData = null;
        StatusCode resultInfo = null;
        // Reads fields up to the end position given in the object header. Field 1 is an int, field
        // 2 is a StatusCode and field 3 an AccountResponse. Unknown ids are skipped, and if a field id
        // repeats, the last value wins.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        ParcelReader.skipUnknownField(parcel, header);
                    } else {
                        resultData = ParcelReader.readParcelable(parcel, header, AccountResponse.CREATOR);
                    }
                } else {
                    resultInfo = ParcelReader.readParcelable(parcel, header, StatusCode.CREATOR);
                }
            } else {
                i = ParcelReader.readInt(parcel, header);
            }
        }
        // Confirms the read stopped exactly at the object's end. Any field that never appeared
        // keeps its default, 0 or null.
        ParcelReader.checkObjectEnd(parcel, end);
        return new ResultParcel(i, resultInfo, resultData);
    }
}
