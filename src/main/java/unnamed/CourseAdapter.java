/*
 * Flattens a list of courses into one row per video. setCourses walks every course, every item of
 * it and every index up to the item's value count, storing the item and the index side by side.
 * Each row shows that index's label and hint, and a tap opens MyVideoItemView with that video's
 * fields as extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.view.video.myVideo.MyVideoItemView;

import java.util.ArrayList;

/** The member's courses, one row per video of each; a tap plays the video in MyVideoItemView. */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.VideoHolder> {
    public final Activity activity;
    public final ThemeConfig theme;
    public final String appId;
    public final ArrayList<MenuSection.MenuItem2> items = new ArrayList<>();
    /**
     * indexes runs parallel to items: row n shows entry indexes[n] of the lists of items[n]. An
     * item with three values gives the rows (item, 0), (item, 1) and (item, 2).
     */
    public final ArrayList<Integer> indexes = new ArrayList<>();

    public CourseAdapter(Activity activity, ArrayList<MenuSection> courses, ThemeConfig theme, String appId) {
        this.activity = activity;
        this.theme = theme;
        this.appId = appId;
        setCourses(courses);
    }

    public void setCourses(ArrayList<MenuSection> courses) {
        // Both lists are cleared first, so a second call replaces the rows instead of appending.
        // An item with a value count of zero adds no row.
        items.clear();
        indexes.clear();
        for (MenuSection course : courses) {
            for (MenuSection.MenuItem2 item : course.getItems()) {
                for (int i = 0; i < item.getValueCount(); i++) {
                    items.add(item);
                    indexes.add(i);
                }
            }
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the platform's two-line list item layout, whose text1 and text2 views VideoHolder
        // looks up.
        return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        final MenuSection.MenuItem2 item = items.get(position);
        // Captured as final so the click listener opens the video of this binding. A reused holder
        // gets a new listener when it is rebound.
        final int i = indexes.get(position);
        holder.title.setText(item.getLabel(i));
        holder.title.setTextColor(theme.getColor("Font_main"));
        holder.subtitle.setText(item.getHint(i));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MyVideoItemView.class);
                intent.putExtra("VideoId", item.getValue(i));
                intent.putExtra("appId", appId);
                // The link entry carries the expiry date, as CourseListTask fills the links list.
                intent.putExtra("VideoExpiryDate", item.getLink(i));
                intent.putExtra("VideoThumbnails", item.getImage(i));
                intent.putExtra("VideoTitle", item.getLabel(i));
                intent.putExtra("VideoDescription", item.getHint(i));
                intent.putExtra("ThemeObject", theme);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public final TextView title, subtitle;

        public VideoHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(android.R.id.text1);
            subtitle = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}
