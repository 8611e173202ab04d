/* Stand-in for Facebook's Graph request for /me (see FacebookSdk): it answers the signed-in account. */
package com.facebook;

import android.os.Bundle;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public final AccessToken token;
    public final GraphJSONObjectCallback callback;
    public Bundle parameters = new Bundle();

    public GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers the fields asked for of the account the token belongs to, or null without one. */
    public GraphResponse executeAndWait() {
        // Answers from the account set with LoginManager.setAccount instead of calling the Graph
        // API, and gives a null object when the token belongs to another user.
        JSONObject me = null;
        LoginManager.Account account = LoginManager.account;
        if (token != null && account != null && token.getUserId().equals(account.id)) {
            me = new JSONObject();
            String fields = parameters.getString("fields", "id,name");
            try {
                for (String field : fields.split(",")) {
                    me.put(field, field.equals("id") ? account.id : field.equals("name") ? account.name
                            : field.equals("email") ? account.email : null);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        GraphResponse response = new GraphResponse(me);
        callback.onCompleted(me, response);
        return response;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** The answer of a Graph request. */
    public static class GraphResponse {
        public final JSONObject json;

        public GraphResponse(JSONObject json) {
            this.json = json;
        }
    }
}
