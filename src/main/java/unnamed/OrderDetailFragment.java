/*
 * Shows one order as a single white text view. setOrder must be called before the view is created,
 * because onCreateView reads every field of the order.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbetix.como.library.App;

/** One of the member's orders in full. */
public class OrderDetailFragment extends BaseFragment {
    public OrderList.Order order;

    public void setOrder(OrderList.Order order) {
        this.order = order;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 16 dp turned into pixels; at density 2.0 this is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(inflater.getContext());
        text.setBackgroundColor(0xFFFFFFFF);
        // A clickable view consumes touches, so they do not fall through to views beneath it.
        text.setClickable(true);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(App.theme.getColor("Font_main"));
        // Lines are the inherited toolbarTitle, a blank line, the order number, the plan name, the
        // buy and due dates, then used over total classes, such as 3 / 10.
        text.setText(toolbarTitle + "\n\n" + order.getOrderNumber() + "\n" + order.getServicePlanName() + "\n"
                + order.getBuyDate() + " - " + order.getDueDate() + "\n" + order.getUsedClass() + " / " + order.getTotalClass());
        return text;
    }
}
