/*
 * Click listener that starts a fixed intent from the stored context and ignores the click when no
 * activity can handle it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class IntentClickListener implements View.OnClickListener {
    public final Context context;
    public final Intent intent;

    public IntentClickListener(final Context context, final Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void onClick(View view) {
        // ActivityNotFoundException is swallowed, so a click with no matching activity leaves the
        // screen as it was.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Do nothing.
        }
    }
}
