/*
 * Parses the manager's app list from JSON, or restores it from a parcel, and exposes each app's
 * fields by index. writeToParcel writes the admin token, the app count, then each app's five
 * strings and an admin flag. The parcel constructor reads them back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manager's list of apps, as the server's demo list gives it: {"adminToken": ..., "apps":
 * [{"appId", "appKey", "name", "splash", "demo"}]}, where demo is "admin", "demo" or "promote".
 */
public class DemoList implements Parcelable {
    public String adminToken;
    public final ArrayList<App> apps = new ArrayList<>();

    public DemoList(JSONObject json) throws JSONException {
        // The null fallback makes adminToken null, not an empty string, when the key is missing.
        adminToken = json.optString("adminToken", null);
        JSONArray array = json.getJSONArray("apps");
        for (int i = 0; i < array.length(); i++) {
            JSONObject app = array.getJSONObject(i);
            // appId and appKey are required, so a missing one throws and fails the whole list.
            // splash is null both when absent and when JSON null, and adminDevice starts false.
            apps.add(new App(app.getString("appId"), app.getString("appKey"), app.optString("name"),
                    app.isNull("splash") ? null : app.getString("splash"), app.optString("demo"), false));
        }
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, so adding a field means
     * changing both.
     */
    public DemoList(Parcel in) {
        adminToken = in.readString();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            apps.add(new App(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readByte() != 0));
        }
    }

    public int size() {
        return apps.size();
    }

    /**
     * The index accessors throw IndexOutOfBoundsException for any i outside 0 to size() - 1.
     */
    public App getApp(int i) {
        return apps.get(i);
    }

    public String getAppId(int i) {
        return apps.get(i).appId;
    }

    public String getAppKey(int i) {
        return apps.get(i).appKey;
    }

    public String getName(int i) {
        return apps.get(i).name;
    }

    public String getSplashUrl(int i) {
        return apps.get(i).splash;
    }

    public void setAdminDevice(int i, boolean adminDevice) {
        apps.get(i).adminDevice = adminDevice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adminToken);
        dest.writeInt(apps.size());
        for (App app : apps) {
            dest.writeString(app.appId);
            dest.writeString(app.appKey);
            dest.writeString(app.name);
            dest.writeString(app.splash);
            dest.writeString(app.demo);
            // The flag travels as one byte, 1 for true and 0 for false; reading treats any
            // non-zero byte as true.
            dest.writeByte((byte) (app.adminDevice ? 1 : 0));
        }
    }

    /**
     * CREATOR is the field Android reads to rebuild a DemoList from a parcel, for example one
     * passed in an Intent.
     */
    public static final Creator<DemoList> CREATOR = new Creator<DemoList>() {
        @Override
        public DemoList createFromParcel(Parcel in) {
            return new DemoList(in);
        }

        @Override
        public DemoList[] newArray(int size) {
            return new DemoList[size];
        }
    };

    /** One app of the list; adminDevice is true once this device is registered as its admin. */
    public static class App {
        public final String appId;
        public final String appKey;
        public final String name;
        public final String splash;
        public final String demo;
        public boolean adminDevice;

        public App(String appId, String appKey, String name, String splash, String demo, boolean adminDevice) {
            this.appId = appId;
            this.appKey = appKey;
            this.name = name;
            this.splash = splash;
            this.demo = demo;
            this.adminDevice = adminDevice;
        }

        public String getDemo() {
            return demo;
        }
    }
}
