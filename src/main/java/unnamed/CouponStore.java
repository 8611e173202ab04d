package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Each news post's coupon status for this device, by post id. */
public class CouponStore extends HashMap<String, String> {

    public CouponStore() {
    }

    public CouponStore(Map<String, String> statuses) {
        super(statuses);
    }

    /** The status, or the text "null" for a post without one. */
    public String getStatus(String postId) {
        // String.valueOf turns a missing or null status into "null"; the result is never null.
        return String.valueOf(get(postId));
    }
}
