/*
 * Parses the server's product array into Items, one per element in order, and lets an Item travel
 * as a Parcelable. The JSON constructor gives every field a default when its key is absent, except
 * id, which is required. The Parcel constructor reads fields back in exactly the order
 * writeToParcel writes them, so the two must always change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The shop's products, as the server lists them. */
public class ProductModel extends ArrayList<ProductModel.Item> {

    /**
     * An element that is not an object, or that lacks an id, throws JSONException, and no list is
     * built.
     */
    public ProductModel(JSONArray products) throws JSONException {
        for (int i = 0; i < products.length(); i++) {
            add(new Item(products.getJSONObject(i)));
        }
    }

    /**
     * A product: a fixed price (type 1, priceType1) or a variable one (type 2, priceType2), its
     * shipping, the payment methods it takes and the buyer details it needs.
     */
    public static class Item implements Parcelable {
        public static final int TYPE_FIXED = 1;
        public static final int TYPE_VARIABLE = 2;

        public String id, name, title, description, currency;
        public int type;
        public double priceType1, priceType2, transportPrice, freeShippingThreshold;
        public boolean transport, nameRequired, phoneRequired, addressRequired;
        public ArrayList<String> imageUrls = new ArrayList<>();
        public ArrayList<String> paymentMethods = new ArrayList<>();

        public Item(JSONObject json) throws JSONException {
            // getString throws when id is absent, so one product without an id fails the whole
            // list.
            id = json.getString("id");
            name = json.optString("name");
            title = json.optString("title");
            description = json.optString("description");
            currency = json.optString("currency");
            // A missing type counts as a fixed price, and missing prices and shipping amounts are
            // 0.
            type = json.optInt("type", TYPE_FIXED);
            priceType1 = json.optDouble("priceType1", 0);
            priceType2 = json.optDouble("priceType2", 0);
            transportPrice = json.optDouble("transportPrice", 0);
            freeShippingThreshold = json.optDouble("freeShippingThreshold", 0);
            // The JSON key is hasTransport, not transport. Any absent flag is false.
            transport = json.optBoolean("hasTransport");
            nameRequired = json.optBoolean("nameRequired");
            phoneRequired = json.optBoolean("phoneRequired");
            addressRequired = json.optBoolean("addressRequired");
            JSONArray images = json.optJSONArray("imageUrls");
            // The null check sits in the loop condition, so a missing array leaves the list empty
            // instead of throwing.
            for (int i = 0; images != null && i < images.length(); i++) {
                imageUrls.add(images.getString(i));
            }
            JSONArray methods = json.optJSONArray("paymentMethods");
            for (int i = 0; methods != null && i < methods.length(); i++) {
                paymentMethods.add(methods.getString(i));
            }
        }

        public Item(Parcel in) {
            id = in.readString();
            name = in.readString();
            title = in.readString();
            description = in.readString();
            currency = in.readString();
            type = in.readInt();
            priceType1 = in.readDouble();
            priceType2 = in.readDouble();
            transportPrice = in.readDouble();
            freeShippingThreshold = in.readDouble();
            // The four flags travel as one boolean array. readBooleanArray needs an array of the
            // same length as the one written, 4 here, or it throws.
            boolean[] flags = new boolean[4];
            in.readBooleanArray(flags);
            transport = flags[0];
            nameRequired = flags[1];
            phoneRequired = flags[2];
            addressRequired = flags[3];
            // Appends into the lists that the field initializers created before this constructor
            // body ran.
            in.readStringList(imageUrls);
            in.readStringList(paymentMethods);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCurrency() {
            return currency;
        }

        public int getType() {
            return type;
        }

        public double getPriceType1() {
            return priceType1;
        }

        public double getPriceType2() {
            return priceType2;
        }

        public double getTransportPrice() {
            return transportPrice;
        }

        public double getFreeShippingThreshold() {
            return freeShippingThreshold;
        }

        public boolean hasTransport() {
            return transport;
        }

        public boolean isNameRequired() {
            return nameRequired;
        }

        public boolean isPhoneRequired() {
            return phoneRequired;
        }

        public boolean isAddressRequired() {
            return addressRequired;
        }

        /**
         * Returns the stored list itself, so any change made through it changes the item.
         */
        public List<String> getImageUrls() {
            return imageUrls;
        }

        public ArrayList<String> getPaymentMethods() {
            return paymentMethods;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeString(currency);
            dest.writeInt(type);
            dest.writeDouble(priceType1);
            dest.writeDouble(priceType2);
            dest.writeDouble(transportPrice);
            dest.writeDouble(freeShippingThreshold);
            // The order here must match the indexes read in the Parcel constructor: transport,
            // name, phone, address.
            dest.writeBooleanArray(new boolean[] {transport, nameRequired, phoneRequired, addressRequired});
            dest.writeStringList(imageUrls);
            dest.writeStringList(paymentMethods);
        }

        /**
         * Intent extras and other Parcel readers rebuild an Item through this, using the Parcel
         * constructor.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
