/*
 * Builds a list of orders from a JSON array, one Order per element, in array order. Each Order
 * copies seven string fields and is read back through its getters.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The member's course orders. */
public class OrderList extends ArrayList<OrderList.Order> {

    /**
     * An empty array gives an empty list. An element that is not an object makes getJSONObject
     * throw JSONException, and the list is never returned.
     */
    public OrderList(JSONArray orders) throws JSONException {
        for (int i = 0; i < orders.length(); i++) {
            JSONObject json = orders.getJSONObject(i);
            Order order = new Order();
            // optString gives "" for a missing key, so the getters return empty text rather than
            // null.
            order.imageUrl = json.optString("imageUrl");
            order.orderNumber = json.optString("orderNumber");
            order.buyDate = json.optString("buyDate");
            order.servicePlanName = json.optString("servicePlanName");
            order.dueDate = json.optString("dueDate");
            // optString turns a numeric value into text, so totalClass 10 is stored as "10".
            order.totalClass = json.optString("totalClass");
            order.usedClass = json.optString("usedClass");
            add(order);
        }
    }

    public static class Order {
        public String imageUrl, orderNumber, buyDate, servicePlanName, dueDate, totalClass, usedClass;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getBuyDate() {
            return buyDate;
        }

        public String getServicePlanName() {
            return servicePlanName;
        }

        public String getDueDate() {
            return dueDate;
        }

        public String getTotalClass() {
            return totalClass;
        }

        public String getUsedClass() {
            return usedClass;
        }
    }
}
