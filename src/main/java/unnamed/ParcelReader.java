/*
 * Reads the field format that ParcelWriter produces. A caller reads a record header to learn where
 * the record ends, then loops reading field headers and dispatches on getFieldId to the matching
 * read or skip method. At the end it checks that the position reached that end. Every read method
 * takes the header because it must first consume the field's size. That size sits in the header,
 * or in an extra int when the header's high half is 0xFFFF.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Reads a record written by ParcelWriter, field by field. */
public final class ParcelReader {

    /** Reads a record's header and returns where the record ends. */
    public static int readObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        int size = readSize(parcel, header);
        if (getFieldId(header) != ParcelWriter.OBJECT_HEADER) {
            throw new IllegalStateException("Expected a record header, found field " + getFieldId(header));
        }
        // The end is counted from just after the size. A record of size 40 whose contents start at
        // position 8 ends at 48.
        return parcel.dataPosition() + size;
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int readFieldHeader(Parcel parcel) {
        return readHeader(parcel);
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    public static int readSize(Parcel parcel, int header) {
        // If the high half is 0xFFFF, the size follows in its own int. Otherwise the high half is
        // the size: header 0x00040003 gives size 4 for field 3.
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
    }

    public static int readInt(Parcel parcel, int header) {
        readSize(parcel, header);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        readSize(parcel, header);
        return parcel.readLong();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return readInt(parcel, header) != 0;
    }

    public static Boolean readBooleanObject(Parcel parcel, int header) {
        // Size 0 marks a null written as a bare id. Otherwise the next int holds the value.
        return readSize(parcel, header) == 0 ? null : parcel.readInt() != 0;
    }

    public static String readString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // ParcelWriter.writeNull writes only the id, whose high half is 0, so size 0 means null
        // and nothing else is read.
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // Jumps to the field's recorded end instead of trusting where readString stopped, so any
        // padding or extra bytes in the field are passed over.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static ArrayList<String> readStringList(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<String> value = parcel.createStringArrayList();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static void skipField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // Moves past the payload using only its size, whatever type the field holds.
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        skipField(parcel, header);
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        // A mismatch means the fields read ran past the record's size or stopped short of it.
        if (parcel.dataPosition() != end) {
            throw new IllegalStateException("Record read to " + parcel.dataPosition() + ", not to its end " + end);
        }
    }

    public static void checkObjectEnd(Parcel parcel, int end) {
        ensureAtEnd(parcel, end);
    }
}
