/*
 * Shows a padded, scrolling text of a video's title and description. newInstance passes both in
 * the arguments so they survive when the fragment is recreated.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** A video's description, as a page beside its player. */
public class VideoListFragment extends Fragment {

    public static VideoListFragment newInstance(String description, String title) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("description", description);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This converts 16 dp to pixels; at density 3.0 it gives 48 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        ScrollView scroll = new ScrollView(inflater.getContext());
        TextView text = new TextView(inflater.getContext());
        text.setPadding(padding, padding, padding, padding);
        String title = getArguments().getString("title");
        // With a null or empty title only the description shows. Otherwise the title and a blank
        // line come first, for example "Intro\n\nHow it works".
        text.setText(title == null || title.isEmpty() ? getArguments().getString("description") : title + "\n\n" + getArguments().getString("description"));
        scroll.addView(text);
        return scroll;
    }
}
