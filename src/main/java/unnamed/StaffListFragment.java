/*
 * Builds a white scrolling list of staff rows from JSON text that App.contents returns for the
 * content key. The setters store the navigation position, title and key, and they must run before
 * onCreateView reads them. onCreateView parses the "staff" array and gives each entry a picture
 * row whose image loads through App.imageLoader.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbetix.como.library.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The team: each staff member's picture, name and role, from the configuration's content under
 * this page's content key ({"staff": [{"name", "role", "imageUrl"}]}).
 */
public class StaffListFragment extends BaseFragment {
    public String content;

    public void setNavPos(int position) {
        this.position = position;
    }

    public void setName(String name) {
        fragmentTitle = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.setBackgroundColor(0xFFFFFFFF);
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        JSONArray staff;
        try {
            // A null text, text that is not a JSON object, or one with no "staff" array falls back
            // to an empty array, so the page shows no rows instead of failing.
            staff = new JSONObject(App.contents.getText(content)).getJSONArray("staff");
        } catch (JSONException | NullPointerException e) {
            staff = new JSONArray();
        }
        for (int i = 0; i < staff.length(); i++) {
            JSONObject member = staff.optJSONObject(i);
            // The casts below treat the row's first child as the picture and its second as the
            // text. The loading drawable shows both while the image loads and if it fails.
            LinearLayout row = pictureRow(inflater.getContext(), 56);
            App.imageLoader.load(member.optString("imageUrl")).placeholder(DrawableIds.loading).error(DrawableIds.loading).into((ImageView) row.getChildAt(0));
            ((TextView) row.getChildAt(1)).setText(member.optString("name") + "\n" + member.optString("role"));
            list.addView(row);
        }
        return scroll;
    }
}
