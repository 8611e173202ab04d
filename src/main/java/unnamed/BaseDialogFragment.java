package unnamed;

import androidx.fragment.app.DialogFragment;

/** The androidx DialogFragment under the short names the code calls: b0 = isAdded, T1 = show. */
public class BaseDialogFragment extends DialogFragment {

    public boolean b0() {
        return isAdded();
    }

    public void T1(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }
}
