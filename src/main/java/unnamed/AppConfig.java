/*
 * Holds the app's configuration and builds it either from a server JSON response or from a Parcel.
 * The JSON constructor first compares the response's apiUrl with the one saved in shared
 * preferences. It then reads plain fields from the "draleVanConfig" object and hands each section
 * to a read method that builds a wrapper object and assigns the matching field. Styling is read
 * from a separate "draleVanStyle" object. Language selection can also write the chosen language
 * back to preferences. writeToParcel and the Parcel constructor must keep one identical field
 * order, because the parcel carries values by position only.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig implements Parcelable {

    public String appName;
    public String apiUrl;
    public String appId;
    public String appLayout;
    public String splash;
    public String promoteSplash;
    /**
     * Defaults to false and is also reset to false when the JSON has no "promote" entry. It is not
     * written to the parcel.
     */
    public boolean promote = false;
    public String defaultLang;

    public MediaStore2 navigationList;
    public SettingsStore action;
    public CacheStore icon;
    public LocalizedStrings label;
    public ThemeConfig style;
    public AccountStore content;

    public JsonPairList language;

    public String currentLanguage;
    /**
     * Set to true at the start of the JSON constructor and cleared if any section field is still
     * null after its read method. It travels through the parcel as a single byte.
     */
    public boolean valid;

    /**
     * Keeps the int default of 0 when the JSON constructor is passed -1.
     */
    public int adminMode;
    /**
     * Not written to the parcel, so an unparceled instance always has false here.
     */
    public boolean apiUrlChanged = false;

    public NewsData menuItems;

    public PageList pageList;

    /**
     * Reads values in exactly the order writeToParcel writes them, and reordering either side
     * corrupts every later field. splash, promoteSplash, promote and apiUrlChanged are not in the
     * parcel, so they come back as null or false.
     */
    public AppConfig(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        apiUrl = in.readString();
        appLayout = in.readString();
        defaultLang = in.readString();
        navigationList = in.readParcelable(MediaStore2.class.getClassLoader());
        action = (SettingsStore) in.readSerializable();
        icon = (CacheStore) in.readSerializable();
        content = (AccountStore) in.readSerializable();
        // readList appends into an existing list, so each list is created empty just before it is
        // filled. The element class's loader is used to resolve the list entries.
        language = new JsonPairList();

        in.readList(language, JsonPairList.JsonPair.class.getClassLoader());
        label = in.readParcelable(LocalizedStrings.class.getClassLoader());
        menuItems = new NewsData();
        in.readList(menuItems, NewsData.NewsItem.class.getClassLoader());
        pageList = new PageList();
        in.readList(pageList, PageList.Entry.class.getClassLoader());
        style = in.readParcelable(ThemeConfig.class.getClassLoader());
        currentLanguage = in.readString();
        adminMode = in.readInt();

        // Any nonzero byte counts as true. writeToParcel only ever writes 1 or 0.
        valid = in.readByte() != 0;
    }

    public AppConfig(JSONObject response, Activity activity, int adminMode) throws JSONException {

        // -1 means "no override", which leaves this.adminMode at 0.
        if (adminMode != -1) {
            this.adminMode = adminMode;
        }

        AppUtils.logWebAction("ReadConfigJSON this.adminMode:", "" + this.adminMode);

        valid = true;

        SharedPreferences settings = activity.getSharedPreferences(
                activity.getString(StringRes.KEY), Context.MODE_PRIVATE);


        // Example: on a first run "apiUrlInUse" is absent, so apiUrlTemp is null and equals
        // returns false, which sets apiUrlChanged to true. When the same URL arrives on the next
        // launch, it stays false. commit stores the new URL synchronously before parsing
        // continues.
        if (!response.isNull("apiUrl")) {
            apiUrlChanged = false;
            // The cast throws ClassCastException if the JSON value is not a string. The same
            // applies to the other (String) casts below.
            apiUrl = (String) response.get("apiUrl");
            String apiUrlTemp = null;
            AppUtils.logWebAction("apiUrl", apiUrl);
            apiUrlTemp = settings.getString("apiUrlInUse", null);
            AppUtils.logWebAction("apiUrlTemp", apiUrlTemp);
            if (!apiUrl.equals(apiUrlTemp)) {
                apiUrlChanged = true;
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("apiUrlInUse", apiUrl);
            editor.commit();
            AppUtils.logWebAction("checkAPIURL", "end");
        }

        // A missing draleVanConfig or draleVanStyle object makes getJSONObject throw, so the
        // whole constructor fails rather than marking the config invalid.
        JSONObject appConfigObj = response.getJSONObject("draleVanConfig");
        if (!appConfigObj.isNull("appId")) {
            appId = (String) appConfigObj.get("appId");
        } else {
            // Without an appId in the JSON, the application's bundled string resource is used.
            appId = activity.getString(StringRes.APPID);
        }

        if (!appConfigObj.isNull("appName")) {
            appName = (String) appConfigObj.get("appName");
        }

        if (!appConfigObj.isNull("splash")) {
            splash = (String) appConfigObj.get("splash");
        }

        if (!appConfigObj.isNull("promoteSplash")) {
            promoteSplash = (String) appConfigObj.get("promoteSplash");
        }

        if (!appConfigObj.isNull("promote")) {
            // The cast unboxes a JSON Boolean. A value sent as the string "true" would throw
            // ClassCastException rather than being parsed.
            promote = (boolean) appConfigObj.get("promote");
        } else {
            promote = false;
        }

        if (!appConfigObj.isNull("appLayout")) {
            appLayout = (String) appConfigObj.get("appLayout");
        } else {
            // A missing layout is stored as the string "0", not as null.
            appLayout = "0";
        }

        // defaultLang must be assigned before readLanguage runs, because language selection falls
        // back to it.
        if (!appConfigObj.isNull("defaultLang")) {
            defaultLang = (String) appConfigObj.get("defaultLang");
        } else {
            defaultLang = null;
        }

        readLanguage(appConfigObj, settings);
        if (language == null) {
            valid = false;
        }

        // readAction has to come before readNavigationList, which passes getAction() into the
        // MediaStore2 constructor.
        readAction(appConfigObj);
        if (action == null) {
            valid = false;
        }

        readContent(appConfigObj);
        if (content == null) {
            valid = false;
        }

        readNavigationList(appConfigObj);

        if (navigationList == null) {
            valid = false;
        }


        readIcon(appConfigObj);
        if (icon == null) {
            valid = false;
        }

        readLabel(appConfigObj, activity);
        if (label == null) {
            valid = false;
        }

        // A missing "draleVanStyle" makes getJSONObject throw, so the constructor aborts at this
        // point.
        JSONObject styleObj = response.getJSONObject("draleVanStyle");

        readStyle(styleObj);
        if (style == null) {
            valid = false;
        }

        AppUtils.logWebAction("ReadConfigJSON", "finish");
    }

    public final void readStyle(JSONObject response) throws JSONException {
        style = new ThemeConfig(response);

        AppUtils.logWebAction("read Theme", "end");
    }

    public SettingsStore getAction() {
        return action;
    }

    public AccountStore getContent() {
        return content;
    }

    public CacheStore getIcon() {
        return icon;
    }

    public LocalizedStrings getLabel() {
        return label;
    }

    /**
     * No file descriptors are carried in the flattened form, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public JsonPairList getLanguage() {
        return language;
    }

    public MediaStore2 getNavigationList() {
        return navigationList;
    }

    public String getSplash() {
        return splash;
    }

    public ThemeConfig getStyle() {
        return style;
    }

    public int getAdminMode() {
        return adminMode;
    }

    public String getApiUrl() {
        return apiUrl;
    }


    public String getAppId() {
        return appId;
    }

    public String getAppLayout() {
        return appLayout;
    }

    public String getAppName() {
        return appName;
    }

    public final void readAction(JSONObject response) throws JSONException {
        JSONObject actionObj = (JSONObject) response.getJSONObject("action");
        action = new SettingsStore(actionObj);
        AppUtils.logWebAction("read Action", "end");
    }

    public final void readContent(JSONObject response) throws JSONException {
        JSONObject contentObj = (JSONObject) response.getJSONObject("content");
        content = new AccountStore(contentObj);
        AppUtils.logWebAction("read Content", "end");
    }

    public final void readIcon(JSONObject response) throws JSONException {
        JSONObject iconObj = (JSONObject) response.getJSONObject("icon");
        icon = new CacheStore(iconObj);
        AppUtils.logWebAction("read Icon", "end");
    }

    /**
     * action, icon and content go through Java serialization and must therefore be Serializable.
     * The lists are written element by element, and the remaining objects as Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(apiUrl);
        dest.writeString(appLayout);
        dest.writeString(defaultLang);
        dest.writeParcelable(navigationList, flags);
        dest.writeSerializable(action);
        dest.writeSerializable(icon);
        dest.writeSerializable(content);
        dest.writeList(language);
        dest.writeParcelable(label, flags);
        dest.writeList(menuItems);
        dest.writeList(pageList);
        dest.writeParcelable(style, flags);
        dest.writeString(currentLanguage);
        dest.writeInt(adminMode);

        dest.writeByte(valid ? (byte) 1 : (byte) 0);

    }

    /**
     * The Parcelable machinery finds this static field by its name, CREATOR, when rebuilding an
     * AppConfig from a Parcel.
     */
    public static Parcelable.Creator<AppConfig> CREATOR = new Parcelable.Creator<AppConfig>() {
        public AppConfig createFromParcel(Parcel in) {
            return new AppConfig(in);
        }

        public AppConfig[] newArray(int size) {
            return new AppConfig[size];
        }
    };

    public final void readLabel(JSONObject response, Activity activity) throws JSONException {
        JSONObject labelObj = (JSONObject) response.getJSONObject("label");
        label = new LocalizedStrings(labelObj, activity);
        AppUtils.logWebAction("read Label", "end");
    }

    /**
     * Chooses currentLanguage from the stored "language" preference, defaulting to "none" when
     * nothing is stored. The choice is persisted unless the stored choice is already one of the
     * offered languages.
     */
    public final void readLanguage(JSONObject response, SharedPreferences settings) throws JSONException {

        JSONObject languageObj = (JSONObject) response.getJSONObject("language");
        language = new JsonPairList(languageObj);

        String lastSelectedLanguage = settings.getString("language", "none");


        // Example: when the stored value is "first" and defaultLang is null, the first offered
        // language name is chosen and saved. From then on the preference no longer reads "first".
        if (lastSelectedLanguage.equals("first")) {
            if (defaultLang != null) {
                currentLanguage = defaultLang;
            } else {
                currentLanguage = language.getName(0);
            }
        } else {
            currentLanguage = AppUtils.getLanguage(settings);
            // When the offered languages contain the current language, the method returns early
            // and writes nothing. Otherwise it falls back to defaultLang, which may be null, and
            // saves that.
            if (language.containsName(currentLanguage)) {
                AppUtils.logWebAction("read language", "end");
                return;
            }
            currentLanguage = defaultLang;
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("language", currentLanguage);
        editor.commit();
        AppUtils.logWebAction("read language", "end");
    }

    public final void readNavigationList(JSONObject response) throws JSONException {
        // get throws JSONException when "navigationList" is missing, and the cast throws
        // ClassCastException if the value is not a JSON array.
        JSONArray navigationObj = (JSONArray) response.get("navigationList");
        navigationList = new MediaStore2(navigationObj, getAction());

        AppUtils.logWebAction("read NavigationList", "end");
    }


}
