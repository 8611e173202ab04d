/* Stand-in for Facebook's profile (see FacebookSdk): the signed-in account's id and name. */
package com.facebook;

import android.net.Uri;

public class Profile {
    public static Profile current;

    public final String id;
    public final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The account's picture; there is none behind the stand-in, so the address leads nowhere. */
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.invalid/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
