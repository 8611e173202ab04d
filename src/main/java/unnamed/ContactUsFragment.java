/*
 * Builds the contact page in code: a vertical root from pageRoot, a text view for the address, and
 * one themed button each for the phone number and e-mail when they are present. The JSON is
 * App.contents' text for this item's navigation content.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetix.como.library.App;

import org.json.JSONException;
import org.json.JSONObject;

import info.hoang8f.widget.FButton;

/**
 * How to reach the app's business: the address, and buttons that call its phone number and write
 * to its e-mail, from the configuration's content for this navigation item
 * ({"address", "phone", "email"}).
 */
public class ContactUsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = pageRoot(inflater.getContext());
        JSONObject contact;
        try {
            // Bad JSON, or a null anywhere on the path to the text, falls back to an empty object.
            // The page then shows only an empty address line and no buttons.
            contact = new JSONObject(App.contents.getText(App.navigationList.getContent(position)));
        } catch (JSONException | NullPointerException e) {
            contact = new JSONObject();
        }
        TextView address = new TextView(inflater.getContext());
        address.setText(contact.optString("address"));
        address.setTextColor(App.theme.getColor("Font_main"));
        address.setTypeface(App.typeface);
        // Bottom padding equal to the root's own keeps the same gap between the address and the
        // first button.
        address.setPadding(0, 0, 0, root.getPaddingBottom());
        root.addView(address);
        if (!contact.optString("phone").isEmpty()) {
            root.addView(button(inflater, contact.optString("phone"),
                    new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.optString("phone")))));
        }
        if (!contact.optString("email").isEmpty()) {
            root.addView(button(inflater, contact.optString("email"),
                    new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contact.optString("email")))));
        }
        return root;
    }

    /**
     * Buttons take their colors from the theme keys Button_Pri, Button_Sdw and Button_Pri_Font.
     * They hand the intent to an IntentClickListener tied to the fragment's activity.
     */
    public FButton button(LayoutInflater inflater, String text, Intent intent) {
        FButton button = new FButton(inflater.getContext());
        button.setText(text);
        button.setButtonColor(App.theme.getColor("Button_Pri"));
        button.setShadowColor(App.theme.getColor("Button_Sdw"));
        button.setTextColor(App.theme.getColor("Button_Pri_Font"));
        button.setOnClickListener(new IntentClickListener(getActivity(), intent));
        return button;
    }
}
