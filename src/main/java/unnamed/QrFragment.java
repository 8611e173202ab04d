/*
 * Shop-side scan page with a translated hint and a themed Scan button. A press runs the scanner,
 * splits its text on '|', and only a result of exactly three fields is passed to a new
 * confirmation page that the hosting activity shows. Any other result, including no result, shows
 * a toast and stays on this page.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetix.como.library.App;

import info.hoang8f.widget.FButton;

/**
 * The shop's QR page: scanning a customer's code ("customerId|customerName|amount") opens the
 * confirmation of that transaction.
 */
public class QrFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = pageRoot(inflater.getContext());
        TextView hint = new TextView(inflater.getContext());
        // The language stored in the prefs file named by StringRes.KEY picks which translation of
        // the "@qr_hint" label is shown.
        hint.setText(App.labels.translate(AppUtils.getLanguage(getActivity().getSharedPreferences(getString(StringRes.KEY), Context.MODE_PRIVATE)), "@qr_hint"));
        hint.setTextColor(App.theme.getColor("Font_main"));
        root.addView(hint);
        FButton scan = new FButton(inflater.getContext());
        scan.setText("Scan");
        scan.setButtonColor(App.theme.getColor("Button_Pri"));
        scan.setShadowColor(App.theme.getColor("Button_Sdw"));
        scan.setTextColor(App.theme.getColor("Button_Pri_Font"));
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = QrScanner.scan();
                // A null scan becomes an empty array, so it fails the length check instead of
                // throwing. split drops trailing empty fields, so "12|Ann|" gives 2 parts and is
                // rejected.
                String[] parts = code == null ? new String[0] : code.split("\\|");
                if (parts.length != 3) {
                    Toast.makeText(getActivity(), "No customer code found", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The three fields are passed as unparsed strings in scan order. The activity is
                // cast to FragmentHost, so the hosting activity must implement it.
                ShopConfirmFragment confirm = new ShopConfirmFragment();
                confirm.setTransactionInfo(parts[0], parts[1], parts[2]);
                ((FragmentHost) getActivity()).showFragment(true, confirm, 0);
            }
        });
        root.addView(scan);
        return root;
    }
}
