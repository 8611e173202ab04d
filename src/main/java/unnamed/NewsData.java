/*
 * Turns a JSON array of posts into a list of NewsItem and, before the constructor returns, fetches
 * coupon statuses keyed by post id into a CouponStore. Parsing runs on the caller's thread. The
 * status request runs on a new thread that the constructor joins, so the caller waits for the
 * whole network call. Fetch and JSON errors in the status request are printed and swallowed,
 * leaving the store partly filled or empty, but it is never null once the JSON constructor
 * finishes.
 */
package unnamed;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsData extends ArrayList<NewsData.NewsItem> {
    /**
     * Filled by the status thread with post_id and status pairs; null when the no-argument
     * constructor was used.
     */
    public CouponStore statusMap;

    /**
     * Set once from the JSON array length. Later add or remove calls on the list do not change it.
     */
    public int count = 0;

    public NewsData() {
    }

    public NewsData(JSONArray jsonArray, final String appKey, final String baseUrl, final String deviceId) throws InterruptedException, JSONException
    {

        this.count = jsonArray.length();
        // count was just set to the array length, so every element is visited.
        for (int i = 0; i < getCount(); i++) {

            JSONObject json_i = jsonArray.getJSONObject(i);
            NewsItem newsItem = new NewsItem();
            // An element without an id, or with a null id, is still added, as a NewsItem whose
            // fields all stay null. Other keys are copied only when present and not null.
            if(!json_i.isNull("id")) {
                newsItem.setId(json_i.getString("id"));
                if(!json_i.isNull("message"))
                    newsItem.setMessage(json_i.getString("message"));
                if(!json_i.isNull("name"))
                    newsItem.setName(json_i.getString("name"));
                if(!json_i.isNull("full_picture"))
                    newsItem.setFullPicture(json_i.getString("full_picture"));
                if(!json_i.isNull("link"))
                    newsItem.setLink(json_i.getString("link"));
                if(!json_i.isNull("created_time"))
                    newsItem.setCreatedTime(json_i.getString("created_time"));
                if(!json_i.isNull("coupon_issued"))
                    newsItem.setCouponIssued(json_i.getString("coupon_issued"));
                if(!json_i.isNull("coupon_remaining"))
                    newsItem.setCouponRemaining(json_i.getString("coupon_remaining"));
                if(!json_i.isNull("coupon_expiry_date"))
                    newsItem.setExpiryDate(json_i.getString("coupon_expiry_date"));
                if(!json_i.isNull("coupon_is_expired"))
                    newsItem.setExpired(json_i.getString("coupon_is_expired"));
                if(!json_i.isNull("video_url"))
                    newsItem.setVideoUrl(json_i.getString("video_url"));
                if(!json_i.isNull("button_url"))
                    newsItem.setButtonUrl(json_i.getString("button_url"));
            }
            add(newsItem);
        }
        // Populate status map
        statusMap = new CouponStore();


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The replace calls bind to the query literal before concatenation, so
                // placeholders are filled only in that literal, and baseUrl is prepended
                // unchanged.
                final String Url = baseUrl
                        + "?action=getMyCoupon&appId=:app_id&uuid=:device_uuid"
                        .replace(":app_id", appKey)
                        .replace(":device_uuid",deviceId);



                AppUtils.logWebAction("getMyCoupon", Url);
                try {
                    final JSONObject jsonObject = JsonFetcher.fetch(Url);

                    // The status pass starts only when the response is non-null and has a
                    // coupon_count. An absent coupon_list or a count of 0 leaves the store empty.
                    if (jsonObject != null && !jsonObject.isNull("coupon_count")) {
                        try {
                            final int couponList = jsonObject
                                    .getInt("coupon_count");
                            if (!jsonObject.isNull("coupon_list")) {
                                final JSONArray couponListJson = jsonObject
                                        .getJSONArray("coupon_list");
                                // The loop runs coupon_count times rather than over the array
                                // length. If the count exceeds the array, getJSONObject throws and
                                // the inner catch keeps the pairs already stored.
                                if(couponList > 0) {
                                    for (int i = 0;
                                         i < couponList; i++) {
                                        final JSONObject coupon = couponListJson
                                                .getJSONObject(i);
                                        // A coupon missing post_id or status is stored with "0" in
                                        // that place.
                                        String post_id = "0";
                                        String status = "0";

                                        if (!coupon.isNull("post_id"))
                                            post_id = coupon
                                                    .getString("post_id");
                                        if (!coupon.isNull("status"))
                                            status = coupon
                                                    .getString("status");

                                        AppUtils.logWebAction("post_id+status", post_id + " " + status);
                                        statusMap.put(post_id, status);
                                    }

                                }
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (final IOException e) {

                    e.printStackTrace();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

        // join blocks until the fetch finishes, and throws InterruptedException if the waiting
        // thread is interrupted.
        thread.join();
    }

    public CouponStore getStatusMap() {
        return statusMap;
    }


    public int getCount() {
        return count;
    }

    /**
     * Serializable holder of one post's fields as raw strings, including coupon counters kept as
     * text.
     */
    public static class NewsItem implements Serializable{




        public String id;
        public String message;

        public String name;
        public String link;
        public String full_picture;
        public String created_time;

        public String coupon_issued;
        public String coupon_remaining;
        public String coupon_expiry_date;



        public String coupon_is_expired;
        public String video_url;
        public String button_url;

        public String getButtonUrl() {
		    return button_url;
        }
        /**
         * Returns the coupon_is_expired text set through setExpired, not the expiry date.
         */
        public String getExpired() {
            return this.coupon_is_expired;
        }
        public String getCouponIssued() {
            return coupon_issued;
        }

        public String getCouponRemaining() {
            return coupon_remaining;
        }
        /**
         * Issued minus remaining, each parsed as an int; for "10" and "3" it returns "7". A null
         * or non-numeric value throws NumberFormatException.
         */
        public String getCouponUsed() {
            return String.valueOf(Integer.parseInt(getCouponIssued()) -
                    Integer.parseInt(getCouponRemaining()));
        }

        public String getCreatedTime() {
            return created_time;
        }

        public String getFullPicture() {
            return full_picture;
        }

        public String getId() {
            return id;
        }

        public String getLink() {
            return link;
        }

        public String getMessage() {
            return message;
        }

        public String getName() {
            return name;
        }

        public String getVideoUrl() {
            return video_url;
        }

        public void setButtonUrl(String button_url) {
            this.button_url = button_url;
        }

        public void setExpiryDate(String expiry_date) {
            this.coupon_expiry_date = expiry_date;
        }
        public void setExpired(String expired) {
            this.coupon_is_expired = expired;
        }

        public void setCouponIssued(String issued) {
            this.coupon_issued = issued;
        }

        public void setCouponRemaining(String remaining) {
            this.coupon_remaining = remaining;
        }

        public void setCreatedTime(String created_time) {
            this.created_time = created_time;
        }

        public void setFullPicture(String full_picture) {
            this.full_picture = full_picture;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVideoUrl(String video_url) {
            this.video_url = video_url;
        }

    }
}
