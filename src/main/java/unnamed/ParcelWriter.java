package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes a record as numbered fields. Each field starts with an int header: its id in the low
 * 16 bits and its size in the high ones, or 0xFFFF there and the size in the next int. A record
 * is itself a field with id OBJECT_HEADER.
 */
public final class ParcelWriter {
    public static final int OBJECT_HEADER = 0x4F45;

    /** Starts a record and returns where its contents start. */
    public static int beginObjectHeader(Parcel parcel) {
        return beginField(parcel, OBJECT_HEADER);
    }

    /** Ends the record, writing its size. */
    public static void finishObjectHeader(Parcel parcel, int start) {
        finishField(parcel, start);
    }

    public static int writeHeaderStart(Parcel parcel) {
        return beginObjectHeader(parcel);
    }

    public static void writeHeaderEnd(Parcel parcel, int start) {
        finishObjectHeader(parcel, start);
    }

    public static int beginField(Parcel parcel, int id) {
        // The high bits are 0xFFFF so the size goes in the next int, written as 0 until
        // finishField knows it.
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        // The returned start is just after the size int; finishField writes the size 4 bytes
        // before it.
        return parcel.dataPosition();
    }

    public static void finishField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // Goes back to the size slot, fills it, then returns to the end. For example, start 8 and
        // end 28 give size 20.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        // The fixed size 4 fits in the header, so no size int follows.
        parcel.writeInt(4 << 16 | id);
        parcel.writeInt(value);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeInt(parcel, id, value ? 1 : 0);
    }

    /** A null value is left out, or written as an empty field when writeNull is set. */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        // With writeNull false nothing at all is written, so the reader must cope with the field
        // being absent.
        if (value == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeString(value);
        finishField(parcel, start);
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
        if (value == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        int start = beginField(parcel, id);
        parcel.writeStrongBinder(value);
        finishField(parcel, start);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            writeNull(parcel, id, writeNull);
            return;
        }
        int start = beginField(parcel, id);
        value.writeToParcel(parcel, flags);
        finishField(parcel, start);
    }

    public static void writeNull(Parcel parcel, int id, boolean writeNull) {
        if (writeNull) {
            // A header of just the id has size 0, which readers take as null.
            parcel.writeInt(id);
        }
    }
}
