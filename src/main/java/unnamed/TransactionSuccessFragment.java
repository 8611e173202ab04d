/*
 * Shows one centred white text: the toolbar title, a blank line, then the amount, name and id
 * given to setTransactionDetails. Details not set before the view is built show as "null".
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbetix.como.library.App;

/** Shows that a shop transaction went through: its amount, customer and customer id. */
public class TransactionSuccessFragment extends BaseFragment {
    public String amount, name, id;

    public void setTransactionDetails(String amount, String name, String id) {
        this.amount = amount;
        this.name = name;
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This converts 24 dp to pixels; at density 2.0 it gives 48 px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(inflater.getContext());
        text.setBackgroundColor(0xFFFFFFFF);
        // Being clickable makes the page take taps itself, so they do not reach views beneath it.
        text.setClickable(true);
        text.setGravity(Gravity.CENTER);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(18);
        text.setTextColor(App.theme.getColor("Font_main"));
        text.setText(toolbarTitle + "\n\n" + amount + "\n" + name + "\n" + id);
        return text;
    }
}
