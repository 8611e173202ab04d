package unnamed;

import android.app.Activity;

/** Results that the app's activities return. */
public final class ResultCodes {
    /** A payment went through. */
    public static final int PAYMENT_RESULT = Activity.RESULT_FIRST_USER + 1;
}
