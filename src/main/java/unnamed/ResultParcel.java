/*
 * Parcelable result holding an int type, a status and an account response. writeToParcel frames
 * them as fields 1, 2 and 3 inside a header, and CREATOR rebuilds instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultParcel extends SafeParcelable {

    public static final Parcelable.Creator<ResultParcel> CREATOR = new ResultCreator();
    public final int type;
    public final StatusCode status;
    public final AccountResponse message;

    public ResultParcel(int type, StatusCode status, AccountResponse message) {
        this.type = type;
        this.status = status;
        this.message = message;
    }

    public ResultParcel(int type) {
        // Defaults to a StatusCode of 8 with null detail and no message.
        this(type, new StatusCode(8, null), null);
    }

    public ResultParcel(StatusCode status, AccountResponse message) {
        // Type defaults to 1.
        this(1, status, message);
    }

    public final StatusCode getStatus() {
        return status;
    }

    public final AccountResponse getMessage() {
        return message;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header start is written first and closed last, so the recorded header spans all
        // three fields.
        int headerStart = ParcelWriter.writeHeaderStart(parcel);
        ParcelWriter.writeInt(parcel, 1, this.type);
        ParcelWriter.writeParcelable(parcel, 2, this.status, flags, false);
        ParcelWriter.writeParcelable(parcel, 3, this.message, flags, false);
        ParcelWriter.writeHeaderEnd(parcel, headerStart);
    }
}
