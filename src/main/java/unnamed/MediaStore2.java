/*
 * Holds content items read from a JSON array, together with facts gathered while reading. These
 * are the highest section number, which of four view kinds the items' actions lead to, and two
 * filtered lists of items shown before and after login. The JSON constructor does this work once.
 * The Parcel constructor and writeToParcel carry the same fields through a Parcel in one fixed
 * order, and each ContentItem is parcelled the same way through its own CREATOR. The index-based
 * accessors read only from items.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaStore2 implements Parcelable {

    /**
     * Set only by the JSON constructor, and only when at least one item has afterLogin true.
     */
    public boolean hasVisibleItems = false;

    /**
     * Largest section value seen, and never below 0. Sections 1, 3 and 2 give 3; an array with
     * only negative sections, or none, leaves 0.
     */
    public int sectionCount = 0;

    public boolean hasAlbum = false;
    public boolean hasNews = false;
    public boolean hasVideo = false;
    public boolean hasProduct = false;


    /**
     * Labels for sortOrder. The JSON constructor starts every store at ORIGINAL_LABEL, and
     * setSortOrder changes the label without reordering items.
     */
    public static String BEFORE_LABEL = "Before";
    public static String AFTER_LABEL = "After";
    public static String ORIGINAL_LABEL = "Original";

    public String sortOrder;

    /**
     * When built from JSON, the filtered lists hold the same ContentItem objects as items, so a
     * change to an item shows in every list that holds it. After unparcelling, they are separate
     * objects.
     */
    public ArrayList<ContentItem> beforeLoginItems;
    public ArrayList<ContentItem> afterLoginItems;
    public ArrayList<ContentItem> items;

    /**
     * Reads fields in exactly the order writeToParcel writes them: section count, then items,
     * afterLoginItems and beforeLoginItems, four flag bytes, and finally sortOrder. Changing one
     * side without the other misreads every later field.
     */
    public MediaStore2(Parcel in) {

        sectionCount = in.readInt();

        items = in.createTypedArrayList(ContentItem.CREATOR);
        afterLoginItems = in.createTypedArrayList(ContentItem.CREATOR);
        beforeLoginItems = in.createTypedArrayList(ContentItem.CREATOR);

        hasAlbum = in.readByte() != 0;
        hasNews = in.readByte() != 0;
        hasVideo = in.readByte() != 0;
        hasProduct = in.readByte() != 0;

        sortOrder = in.readString();
    }

    /**
     * A JSONException from getJSONObject, getString, getInt or getBoolean stops construction. A
     * key that is missing or JSON null is skipped, which leaves the ContentItem default: null
     * strings, section 0 and both flags false.
     */
    public MediaStore2(JSONArray rootArray, SettingsStore settings) throws JSONException {
        int rootCount = rootArray.length();

        items = new ArrayList<>();
        beforeLoginItems = new ArrayList<>();
        afterLoginItems = new ArrayList<>();

        sectionCount = 0;
        sortOrder = ORIGINAL_LABEL;

        for (int x = 0; x < rootCount; x++) {
            JSONObject rootObj = rootArray.getJSONObject(x);
            ContentItem sItem = new ContentItem();

            if (!rootObj.isNull("content")) {
                sItem.setContent(rootObj.getString("content"));
            }

            if (!rootObj.isNull("name")) {
                sItem.setName(rootObj.getString("name"));
            }

            if (!rootObj.isNull("icon")) {
                sItem.setIcon(rootObj.getString("icon"));
            }

            if (!rootObj.isNull("action")) {
                sItem.setAction(rootObj.getString("action"));

                // settings maps the action string to a view name. A null result or an unknown name
                // sets no flag. Flags only ever turn on, so one matching item anywhere in the
                // array is enough.
                String viewName = settings.getValueOf(sItem.getAction());

                if (viewName != null) {
                    if (viewName.equals("videoView")) {
                        hasVideo = true;
                    } else if (viewName.equals("newsView")) {
                        hasNews = true;
                    } else if (viewName.equals("albumView")) {
                        hasAlbum = true;
                    } else if (viewName.equals("productView")) {
                        hasProduct = true;
                    }
                }
            }

            if (!rootObj.isNull("section")) {
                sItem.setSection(rootObj.getInt("section"));
                if (rootObj.getInt("section") > sectionCount) {
                    sectionCount = rootObj.getInt("section");
                }
            }

            if (!rootObj.isNull("beforeLogin")) {
                sItem.setBeforeLogin(rootObj.getBoolean("beforeLogin"));
            }

            if (!rootObj.isNull("afterLogin")) {
                sItem.setAfterLogin(rootObj.getBoolean("afterLogin"));
            }

            if (sItem.beforeLogin && x != 8) {
                beforeLoginItems.add(sItem);
            }

            // An item can be in both filtered lists, in one of them, or in neither, but it is
            // always added to items.
            if (sItem.afterLogin) {
                afterLoginItems.add(sItem);
            }

            items.add(sItem);
        }

        if (afterLoginItems.size() > 0) {
            hasVisibleItems = true;
        }
    }

    /**
     * The index-based getters throw IndexOutOfBoundsException for an index outside 0 to
     * getItemCount()-1.
     */
    public int getSection(int x) {
        return items.get(x).getSection();
    }

    public String getAction(int item) {
        return items.get(item).getAction();
    }

    public ArrayList<ContentItem> getAfterLoginItems() {
        return afterLoginItems;
    }

    public ArrayList<ContentItem> getBeforeLoginItems() {
        return beforeLoginItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent(int x) {
        return items.get(x).getContent();
    }

    public String getIcon(int x) {
        return items.get(x).getIcon();
    }

    public int getItemCount() {
        return items.size();
    }

    public String getName(int x) {
        return items.get(x).getName();
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Replaces items only. sectionCount, the flags and the filtered lists keep the values computed
     * from the earlier items.
     */
    public void setItems(ArrayList<ContentItem> items) {
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(sectionCount);
        dest.writeTypedList(items);
        dest.writeTypedList(afterLoginItems);
        dest.writeTypedList(beforeLoginItems);
        dest.writeByte((byte) (hasAlbum ? 1 : 0));
        dest.writeByte((byte) (hasNews ? 1 : 0));
        dest.writeByte((byte) (hasVideo ? 1 : 0));
        dest.writeByte((byte) (hasProduct ? 1 : 0));
        dest.writeString(sortOrder);
    }

    /**
     * Rebuilds a store through the Parcel constructor; newArray only allocates an empty array.
     */
    public static Creator<MediaStore2> CREATOR = new Creator<MediaStore2>() {

        @Override
        public MediaStore2 createFromParcel(Parcel in) {
            return new MediaStore2(in);
        }

        @Override
        public MediaStore2[] newArray(int size) {
            return new MediaStore2[size];
        }
    };

    /**
     * One entry of the JSON array: display strings, an action key, a section number and two login
     * visibility flags.
     */
    public static class ContentItem implements Parcelable {

        public boolean beforeLogin = false;
        public boolean afterLogin = false;
        public String name;
        public String icon;
        public String action;
        public String content;
        public int section;

        public ContentItem() {
        }

        /**
         * The field order must match ContentItem.writeToParcel: content, name, icon, action,
         * section, then the two flags as bytes, where a nonzero byte reads as true.
         */
        public ContentItem(Parcel in) {
            content = in.readString();
            name = in.readString();
            icon = in.readString();
            action = in.readString();
            section = in.readInt();
            beforeLogin = in.readByte() != 0;
            afterLogin = in.readByte() != 0;
        }

        public int getSection() {
            return section;
        }

        public String getAction() {
            return action;
        }

        public String getContent() {
            return content;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void setAfterLogin(boolean afterLogin) {
            this.afterLogin = afterLogin;
        }

        public void setBeforeLogin(boolean beforeLogin) {
            this.beforeLogin = beforeLogin;
        }

        public void setSection(int section) {
            this.section = section;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(action);
            dest.writeInt(section);
            dest.writeByte((byte) (beforeLogin ? 1 : 0));
            dest.writeByte((byte) (afterLogin ? 1 : 0));
        }

        public static Creator<ContentItem> CREATOR = new Creator<ContentItem>() {

            @Override
            public ContentItem createFromParcel(Parcel in) {
                return new ContentItem(in);
            }

            @Override
            public ContentItem[] newArray(int size) {
                return new ContentItem[size];
            }
        };
    }
}
