/*
 * Binds a VideoResponse to two-line platform list rows and colours each title with the theme's
 * Font_main. A tap starts a video activity with the theme, the video and its position as extras.
 * The host string, compared with VideoListFragment2's simple class name, picks the activity.
 * setData swaps the list but notifies nothing, so the caller has to call a notify method for the
 * rows to change.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralevan.view.video.VideoItemView;
import com.dralevan.view.video.grouped.GroupVideoItemView;

/**
 * A video list's rows: title and description. A tap plays the video: in the grouped video page
 * when the list is one of a group (VideoListFragment2), else in the video page.
 */
public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.VideoHolder> {
    public final Context context;
    public VideoResponse videos;
    public final ThemeConfig theme;
    public final String host;

    public ActionAdapter(Context context, VideoResponse videos, ThemeConfig theme, String host, ThemeConfig rowTheme) {
        this.context = context;
        this.videos = videos;
        this.theme = theme;
        this.host = host;
    }

    public void setData(VideoResponse videos) {
        this.videos = videos;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, final int position) {
        // The listener captures this bind's video and position, so after a setData with no rebind,
        // a tap still opens the old item.
        final VideoResponse.VideoInfo video = videos.get(position);
        holder.title.setText(video.getTitle());
        holder.title.setTextColor(theme.getColor("Font_main"));
        holder.description.setText(video.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a host equal to "VideoListFragment2" opens GroupVideoItemView; any other
                // name opens VideoItemView, and a null host throws here.
                Intent intent = new Intent(context, host.equals(VideoListFragment2.class.getSimpleName())
                        ? GroupVideoItemView.class : VideoItemView.class);
                intent.putExtra("ThemeObject", theme);
                intent.putExtra("VideoObject", video);
                intent.putExtra("Video Pos", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public final TextView title, description;

        public VideoHolder(View view) {
            super(view);
            // text1 and text2 are the two TextViews of simple_list_item_2.
            title = (TextView) view.findViewById(android.R.id.text1);
            description = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}
