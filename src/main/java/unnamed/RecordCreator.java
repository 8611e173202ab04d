/*
 * Rebuilds an AppRecord from the field-tagged parcel format. The object header gives the end
 * position, and each field header carries an id that selects which local receives the value.
 * Fields may arrive in any order. Unknown ids are skipped, so extra fields from a newer writer
 * still decode.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class RecordCreator
    implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
      // Locals start at the value used when their field is absent. Fields 9, 16 and 17 default to
      // true, datePickerTitle to "", and the others to null, false or 0, apart from field 11.
      long longExtra = 0;
      boolean boolExtra = true;
      boolean boolExtra2 = false;
      String datePickerTitle = "";
      String str = null;
      String str2 = null;
      String str3 = null;
      String str4 = null;
      String str5 = null;
      String str6 = null;
      String str7 = null;
      Boolean boolVal = null;
      ArrayList<String> list = null;
      String str8 = null;
      long longExtra2 = 0;
      // Field 11 defaults to -2147483648 rather than 0 when it is not present.
      long longExtra3 = -2147483648L;
      long longExtra4 = 0;
      long longExtra5 = 0;
      long longExtra6 = 0;
      int intExtra = 0;
      boolean boolExtra3 = true;
      boolean boolExtra4 = true;
      boolean boolExtra5 = false;
      int end = ParcelReader.readObjectHeader(parcel);
      // The loop runs until the read position reaches the end offset taken from the object header,
      // and each read advances the position.
      while (parcel.dataPosition() < end) {
          int header = ParcelReader.readFieldHeader(parcel);
          switch (ParcelReader.getFieldId(header)) {
              case 2:
                  str = ParcelReader.readString(parcel, header);
                  break;
              case 3:
                  str2 = ParcelReader.readString(parcel, header);
                  break;
              case 4:
                  str3 = ParcelReader.readString(parcel, header);
                  break;
              case 5:
                  str4 = ParcelReader.readString(parcel, header);
                  break;
              case 6:
                  longExtra = ParcelReader.readLong(parcel, header);
                  break;
              case 7:
                  longExtra2 = ParcelReader.readLong(parcel, header);
                  break;
              case 8:
                  str5 = ParcelReader.readString(parcel, header);
                  break;
              case 9:
                  boolExtra = ParcelReader.readBoolean(parcel, header);
                  break;
              case 10:
                  boolExtra2 = ParcelReader.readBoolean(parcel, header);
                  break;
              case 11:
                  longExtra3 = ParcelReader.readLong(parcel, header);
                  break;
              case 12:
                  str6 = ParcelReader.readString(parcel, header);
                  break;
              case 13:
                  longExtra4 = ParcelReader.readLong(parcel, header);
                  break;
              case 14:
                  longExtra5 = ParcelReader.readLong(parcel, header);
                  break;
              case 15:
                  intExtra = ParcelReader.readInt(parcel, header);
                  break;
              case 16:
                  boolExtra3 = ParcelReader.readBoolean(parcel, header);
                  break;
              case 17:
                  boolExtra4 = ParcelReader.readBoolean(parcel, header);
                  break;
              case 18:
                  boolExtra5 = ParcelReader.readBoolean(parcel, header);
                  break;
              case 19:
                  str7 = ParcelReader.readString(parcel, header);
                  break;
              case 21:
                  boolVal = ParcelReader.readBooleanObject(parcel, header);
                  break;
              case 22:
                  longExtra6 = ParcelReader.readLong(parcel, header);
                  break;
              case 23:
                  list = ParcelReader.readStringList(parcel, header);
                  break;
              case 24:
                  str8 = ParcelReader.readString(parcel, header);
                  break;
              case 25:
                  datePickerTitle = ParcelReader.readString(parcel, header);
                  break;
              // Ids with no case, such as 1 and 20, are skipped according to their header.
              default:
                  ParcelReader.skipField(parcel, header);
                  break;
          }
      }
      ParcelReader.ensureAtEnd(parcel, end);
      // Argument order does not follow id order: field 6 is the fifth argument, field 8 the
      // seventh, and field 25 the last.
      return new AppRecord(str, str2, str3, str4, longExtra, longExtra2, str5, boolExtra, boolExtra2, longExtra3, str6, longExtra4, longExtra5, intExtra, boolExtra3, boolExtra4, boolExtra5, str7, boolVal, longExtra6, list, str8, datePickerTitle);
  }

  @Override
  public final Object[] newArray(int i) {
      return new AppRecord[i];
  }
}
