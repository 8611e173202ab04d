package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** The androidx divider between RecyclerView rows. */
public class ee extends DividerItemDecoration {

    public ee(Context context, int orientation) {
        super(context, orientation);
    }
}
