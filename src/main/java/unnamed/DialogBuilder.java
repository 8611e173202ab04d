package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The AppCompat alert dialog. */
public final class DialogBuilder {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
