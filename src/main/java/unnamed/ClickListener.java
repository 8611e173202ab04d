package unnamed;

import android.view.View;

/** A click listener whose hook is onClicked. */
public abstract class ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onClicked(view);
    }

    public abstract void onClicked(View view);
}
