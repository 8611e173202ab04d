/*
 * Keeps every key of a JSON style object as a string in one map and hands values out by key,
 * either as raw text or parsed as a colour. It is Parcelable: writeToParcel writes the entry count
 * and then each key and value, and the Parcel constructor reads them back in that same order.
 */
package unnamed;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration's style section (draleVanStyle): colours as "#RRGGBB" by key (Header,
 * Header_Font, Navi_Bg, Button_Pri, ...) and font family names (Content_Font_Family, ...).
 */
public class ThemeConfig implements Parcelable {
    public final HashMap<String, String> values = new HashMap<>();

    public ThemeConfig(JSONObject style) throws JSONException {
        Iterator<String> keys = style.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, style.getString(key));
        }
    }

    public ThemeConfig(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            values.put(in.readString(), in.readString());
        }
    }

    public String getColorString(String key) {
        return values.get(key);
    }

    public int getColor(String key) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; for example, "#FF0000"
        // gives opaque red. Text it cannot parse throws IllegalArgumentException.
        return Color.parseColor(getColorString(key));
    }

    public String getFontFamily(String key) {
        return values.get(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(values.size());
        for (String key : values.keySet()) {
            dest.writeString(key);
            dest.writeString(values.get(key));
        }
    }

    public static final Creator<ThemeConfig> CREATOR = new Creator<ThemeConfig>() {
        @Override
        public ThemeConfig createFromParcel(Parcel in) {
            return new ThemeConfig(in);
        }

        @Override
        public ThemeConfig[] newArray(int size) {
            return new ThemeConfig[size];
        }
    };
}
