package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenbetix.como.library.App;

import java.util.List;

/**
 * A group of video lists: one button per item of the configuration's section (setGroup names it),
 * and below, the video list of the chosen item.
 */
public class GroupedVideoFragment extends BaseFragment {
    public String group;
    public int listId = View.generateViewId();

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        LinearLayout buttons = new LinearLayout(inflater.getContext());
        scroll.addView(buttons);
        root.addView(scroll);
        FrameLayout list = new FrameLayout(inflater.getContext());
        list.setId(listId);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        SharedPreferences prefs = getActivity().getSharedPreferences(getString(StringRes.KEY), Context.MODE_PRIVATE);
        String lang = AppUtils.getLanguage(prefs);
        try {
            List<AccountStore.Item> items = App.contents.getSection(group).getItems(lang);
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                Button button = new Button(inflater.getContext());
                button.setText(App.labels.translate(lang, items.get(i).getKey()));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        show(index);
                    }
                });
                buttons.addView(button);
            }
        } catch (Exception e) {
            AppUtils.logWebAction("groupedVideo", String.valueOf(e));
        }
        if (savedInstanceState == null && buttons.getChildCount() > 0) {
            show(0);
        }
        return root;
    }

    public void show(int index) {
        VideoListFragment2 list = new VideoListFragment2();
        list.setContent(group);
        list.setPosition(index);
        getChildFragmentManager().beginTransaction().replace(listId, list).commit();
    }
}
