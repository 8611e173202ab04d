/*
 * Carries one account name across a Parcel in a field-tagged layout. writeToParcel wraps field 1
 * in an object header. CREATOR reads that header back, keeps field 1 and skips any other field id,
 * so parcels that carry extra fields still read.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** The account of a sign-in: the one asked for, or the one a service resolved. */
public final class AccountResponse extends SafeParcelable {
    public static final Parcelable.Creator<AccountResponse> CREATOR = new Parcelable.Creator<AccountResponse>() {
        @Override
        public AccountResponse createFromParcel(Parcel parcel) {
            int end = ParcelReader.readObjectHeader(parcel);
            String accountName = null;
            // Reads fields until the position reaches the end the header gave; if field 1 never
            // appears, the name stays null.
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readHeader(parcel);
                if (ParcelReader.getFieldId(header) == 1) {
                    accountName = ParcelReader.readString(parcel, header);
                } else {
                    ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new AccountResponse(accountName);
        }

        @Override
        public AccountResponse[] newArray(int size) {
            return new AccountResponse[size];
        }
    };

    public final String accountName;

    public AccountResponse(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 1, accountName, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
