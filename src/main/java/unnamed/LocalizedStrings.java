package unnamed;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration's label section: for each label key ("@bottom_tab_more", ...) its text in
 * each language, as {"key": {"en": "...", "zh": "..."}}.
 */
public class LocalizedStrings implements Parcelable {
    public final JSONObject labels;

    public LocalizedStrings(JSONObject labels, Activity activity) {
        this.labels = labels;
    }

    public LocalizedStrings(Parcel in) {
        try {
            // Text that is not the JSON object writeToParcel wrote fails with
            // IllegalStateException.
            labels = new JSONObject(in.readString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The label's text in the language. A key that is not a label is plain text and comes back
     * as it is; a label without that language gives null.
     */
    public String translate(String lang, String key) {
        // optJSONObject gives null both for a missing key and for a key whose value is not an
        // object, so a label mapped to a plain string also comes back as the key.
        JSONObject texts = labels.optJSONObject(key);
        if (texts == null) {
            return key;
        }
        // With {"@x":{"en":"Hi"}}, ("en", "@x") gives "Hi", ("zh", "@x") gives null, and ("en",
        // "Hello") gives "Hello". isNull covers a missing language as well as a JSON null.
        return texts.isNull(lang) ? null : texts.optString(lang);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(labels.toString());
    }

    public static final Creator<LocalizedStrings> CREATOR = new Creator<LocalizedStrings>() {
        @Override
        public LocalizedStrings createFromParcel(Parcel in) {
            return new LocalizedStrings(in);
        }

        @Override
        public LocalizedStrings[] newArray(int size) {
            return new LocalizedStrings[size];
        }
    };
}
