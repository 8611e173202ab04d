/*
 * Fetches a chat history over HTTP on a background thread, keeps the items for one selected video,
 * and shows them in a RecyclerView as six kinds of row. The constructor and refreshHistory start
 * the fetch through loadHistory. The fetch thread writes mHistoryObject, and selectVideo or
 * refreshHistory then filter it into mHistoryObjectFiltered, which the item count, view type and
 * bind methods read. getItemViewType sorts each item by direction and content into types 1 to 6,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Voice rows share
 * one MediaPlayer in mediaPlayer, and image rows reach their load callbacks through the
 * inboundImageHolder and outboundImageHolder fields.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.zenbetix.como.library.App;
import com.dralevan.SecondStage.MainActivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryAdapter
extends Adapter<ViewHolder> {
    public MainActivity activity;
    /**
     * Shared by every voice row. A tap releases the current player before creating a new one, and
     * releaseMediaPlayer ends it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Width and height in pixels given to each image row's view when its holder is created.
     */
    public int imageSize;
    public String appId;
    public String apiUrl;
    public String loginId;
    public String accessToken;
    /**
     * Encoded video key that filtering compares against. It is null until selectVideo runs, and
     * while it is null refreshHistory leaves the filtered list as it is.
     */
    public String videoId;
    /**
     * Full unfiltered history, replaced by the fetch thread on each successful load.
     */
    public HistoryList mHistoryObject = new HistoryList();
    /**
     * Rows the list actually shows. While this is null, getItemCount gives 0.
     */
    public HistoryList mHistoryObjectFiltered;
    /**
     * Holder from the latest inbound image bind, read later by InboundImageLoadCallback when its
     * image finishes loading.
     */
    public InboundImageHolder inboundImageHolder;
    /**
     * Holder from the latest outbound image bind, read later by OutboundImageLoadCallback when its
     * image finishes loading.
     */
    public OutboundImageHolder outboundImageHolder;
    /**
     * Joined by the constructor and refreshHistory to wait until mHistoryObject has been written.
     */
    public Thread thread;

    /**
     * The history fetch always starts here. When waitForHistory is true the constructor blocks
     * until the fetch thread finishes, so mHistoryObject is set before selectVideo can read it.
     */
    public HistoryAdapter(MainActivity activity, String apiUrl, String appId, String loginId, String accessToken, int imageSize, Boolean waitForHistory) throws InterruptedException {
        this.activity = activity;
        this.apiUrl = apiUrl;
        this.appId = appId;
        this.loginId = loginId;
        this.accessToken = accessToken;
        this.imageSize = imageSize;
        // appId must be assigned before this call because the fetch thread reads it from the
        // adapter, not from a parameter.
        this.loadHistory(apiUrl, loginId, accessToken);
        if (waitForHistory) {
            // An interrupted wait throws InterruptedException out of the constructor. A null
            // waitForHistory fails on unboxing at the if above.
            this.thread.join();
        }
    }

    /**
     * Keeps the items whose getVideoKey(), encoded with the key "FB" plus loginId, equals videoId.
     * An empty input gives an empty list. Every item is encoded twice, once for the log line and
     * once for the comparison.
     */
    public final HistoryList filterHistory(HistoryList history, String videoId) {
        HistoryList historyList = new HistoryList();
        int n = 0;
        while (n < history.size()) {
            AppUtils.logWebAction("video Id", AppUtils.encodeString(history.get(n).getVideoKey(), "FB" + this.loginId) + "    " + videoId);
            // Only exact string equality counts, so videoId must already be in encoded form rather
            // than the raw key.
            if (AppUtils.encodeString(history.get(n).getVideoKey(), "FB" + this.loginId).equals(videoId)) {
                historyList.add(history.get(n));
            }
            ++n;
        }
        AppUtils.logWebAction("FilteredHistoryItemObject", "FILTERED");
        AppUtils.logWebAction("FilteredHistoryItemObject", historyList.size()+"");
        n = 0;
        // Logs each kept message. Nothing in this loop changes the result.
        while (n < historyList.size()) {
            AppUtils.logWebAction("message.getMessage", historyList.get(n).getMessage());
            ++n;
        }
        return historyList;
    }

    /**
     * Each call replaces this.thread with a new fetch thread. Callers that join must join the
     * thread from the latest call. apiUrl is not read by the fetch itself.
     */
    public void loadHistory(String apiUrl, final String loginId, final String accessToken) {
        this.thread = new Thread(){

            public void run() {
                try {
                    // The base comes from App.apiUrl. loginId is taken from the parameter, appId
                    // is read from the adapter field when the thread runs, and loginType is filled
                    // with "FB". String.replace swaps every occurrence of each placeholder.
                    String url = (App.apiUrl + "?action=getChat&appId=:app_id&loginType=:loginType&loginId=:loginId&accessToken=:accessToken").replace(":app_id", HistoryAdapter.this.appId).replace(":loginType", "FB").replace(":loginId", loginId);
                    // logged before the access token is filled in
                    AppUtils.logWebAction("history_link", url);
                    url = url.replace(":accessToken", accessToken);
                    // On a JSON or IO failure mHistoryObject keeps its previous value. Before the
                    // first successful fetch that value is an empty list.
                    HistoryAdapter.this.mHistoryObject = new HistoryList((JSONArray) JsonFetcher.fetch(url).get("data"));
                }
                catch (JSONException jSONException) {
                    jSONException.printStackTrace();
                    return;
                }
                catch (IOException iOException) {
                    iOException.printStackTrace();
                }
            }
        };
        this.thread.start();
    }

    /**
     * Starts a new fetch and blocks the calling thread until it ends, then refilters by the
     * current videoId if one is set. It returns the listener it was given, or null if the wait is
     * interrupted. notifyDataSetChanged is not called here.
     */
    public ChatScrollListener refreshHistory(ChatScrollListener chatViewScrollListener) {
        this.loadHistory(this.apiUrl, this.loginId, this.accessToken);
        try {
            // Waits on the thread that loadHistory just stored, so it waits for this call's fetch.
            this.thread.join();
            if (this.videoId != null) {
                // Filtering also runs after a failed fetch, and in that case it uses the previous
                // mHistoryObject.
                this.mHistoryObjectFiltered = this.filterHistory(this.mHistoryObject, this.videoId);
            }
            AppUtils.logWebAction("mHistoryObjectFiltered", "refreshed");
            return chatViewScrollListener;
        }
        catch (InterruptedException interruptedException) {
            // An interrupted wait skips the filter, leaves mHistoryObjectFiltered unchanged, and
            // reports null to the caller.
            interruptedException.printStackTrace();
            return null;
        }
    }

    /**
     * Reads mHistoryObject directly, so it filters an empty list if no fetch has completed yet.
     * Callers should construct with waitForHistory true or call refreshHistory first.
     */
    public void selectVideo(String videoId) {
        this.videoId = videoId;
        AppUtils.logWebAction("mHistoryObject.size", this.mHistoryObject.size()+"");
        AppUtils.logWebAction("videoId", videoId+"");
        this.mHistoryObjectFiltered = this.filterHistory(this.mHistoryObject, videoId);
        // Every row is redrawn because the whole filtered list has been replaced.
        this.notifyDataSetChanged();
    }

    /**
     * Stops and frees the shared player, then clears the field. A second call does nothing, and
     * the next voice tap creates a new player.
     */
    public void releaseMediaPlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public int getItemCount() {
        if (this.mHistoryObjectFiltered == null || this.mHistoryObjectFiltered.size() == 0) {
            return 0;
        }
        return this.mHistoryObjectFiltered.size();
    }

    @Override
    public int getItemViewType(int n) {
        // getDirection() must not return null, because equals is called on it.
        String direction = this.mHistoryObjectFiltered.get(n).getDirection();
        if (direction.equals("outbound")) {
            if (this.mHistoryObjectFiltered.get(n).getMessage() != null && !this.mHistoryObjectFiltered.get(n).getMessage().equals("[Audio]")) {
                return 6;
            }
            if (this.mHistoryObjectFiltered.get(n).getAudioUrl() != null) {
                return 5;
            }
            return 4;
        }
        if (direction.equals("inbound")) {
            if (this.mHistoryObjectFiltered.get(n).getMessage() != null && !this.mHistoryObjectFiltered.get(n).getMessage().equals("[Audio]")) {
                // Example: an inbound item with message "hi" gives 3 even if it also has an audio
                // URL. With message "[Audio]" and an audio URL it gives 2, and with no URL it
                // falls through to 1.
                return 3;
            }
            if (this.mHistoryObjectFiltered.get(n).getAudioUrl() != null) {
                return 2;
            }
        }
        // Inbound items with neither text nor audio, and items with any direction other than the
        // two above, become inbound image rows.
        return 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int n) {
        // Switches on the holder's own view type, which getItemViewType set for this position, so
        // each cast below matches the holder that onCreateViewHolder built.
        switch (viewHolder.getItemViewType()) {
            default: {
                return;
            }
            case 6: {
                final OutboundTextHolder outboundTextHolder = (OutboundTextHolder)viewHolder;
                outboundTextHolder.messageText.setTextColor(ContextCompat.getColor(this.activity, ColorIds.white));
                // -1 is the int color 0xFFFFFFFF, opaque white.
                outboundTextHolder.timeText.setTextColor(-1);
                outboundTextHolder.messageText.setText(this.mHistoryObjectFiltered.get(n).getMessage());
                // Outbound text rows show the time followed by the app name string.
                outboundTextHolder.timeText.setText(this.mHistoryObjectFiltered.get(n).getTime() + " - " + this.activity.getString(StringRes.app_name));
                return;
            }
            case 5: {
                final OutboundVoiceHolder outboundVoiceHolder = (OutboundVoiceHolder)viewHolder;
                // The listener captures n at bind time. When tapped, it reads whatever item the
                // filtered list holds at that index then.
                outboundVoiceHolder.icon.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // Releasing the previous player first means at most one clip plays across
                        // all voice rows.
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                        mediaPlayer = new MediaPlayer();
                        try {
                            AppUtils.logWebAction("url",  "" + Uri.parse(HistoryAdapter.this.mHistoryObjectFiltered.get(n).getAudioUrl()));
                            // 3 is the music audio stream constant. The clip is prepared off the
                            // UI thread and starts once it is ready.
                            mediaPlayer.setAudioStreamType(3);
                            mediaPlayer.setDataSource(HistoryAdapter.this.activity, Uri.parse(HistoryAdapter.this.mHistoryObjectFiltered.get(n).getAudioUrl()));
                            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                            mediaPlayer.prepareAsync();
                            return;
                        }
                        catch (IOException iOException) {
                            // If setDataSource fails, the new unprepared player stays in
                            // mediaPlayer and is released on the next tap or by
                            // releaseMediaPlayer.
                            iOException.printStackTrace();
                            return;
                        }
                    }
                });
                outboundVoiceHolder.text.setText(this.mHistoryObjectFiltered.get(n).getTime());
                outboundVoiceHolder.text.setTextColor(-1);
                return;
            }
            case 4: {
                // Kept in the adapter field so OutboundImageLoadCallback can reach the view after
                // the asynchronous load finishes.
                this.outboundImageHolder = (OutboundImageHolder)viewHolder;
                // The loading drawable serves as both placeholder and error image. fit and
                // centerCrop scale the picture to the imageSize box set in the holder.
                App.imageLoader.load(this.mHistoryObjectFiltered.get(n).getImageUrl()).placeholder(DrawableIds.loading).error(DrawableIds.loading).fit().centerCrop().into(this.outboundImageHolder.imageView, new OutboundImageLoadCallback(this, n));
                this.outboundImageHolder.timeText.setText(this.mHistoryObjectFiltered.get(n).getTime());
                this.outboundImageHolder.timeText.setTextColor(-1);
                return;
            }
            case 3: {
                final InboundTextHolder inboundTextHolder = (InboundTextHolder)viewHolder;
                inboundTextHolder.messageText.setText(this.mHistoryObjectFiltered.get(n).getMessage());
                inboundTextHolder.messageText.setTextColor(ContextCompat.getColor(this.activity, ColorIds.gray_dark));
                inboundTextHolder.timeText.setText(this.mHistoryObjectFiltered.get(n).getTime());
                inboundTextHolder.timeText.setTextColor(Color.BLACK);
                return;
            }
            case 2: {
                final InboundVoiceHolder inboundVoiceHolder = (InboundVoiceHolder)viewHolder;
                inboundVoiceHolder.icon.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                        mediaPlayer = new MediaPlayer();
                        try {
                            // Same playback steps as the outbound voice row. Only the time text
                            // color differs below.
                            AppUtils.logWebAction("url",  "" + Uri.parse(HistoryAdapter.this.mHistoryObjectFiltered.get(n).getAudioUrl()));
                            mediaPlayer.setAudioStreamType(3);
                            mediaPlayer.setDataSource(HistoryAdapter.this.activity, Uri.parse(HistoryAdapter.this.mHistoryObjectFiltered.get(n).getAudioUrl()));
                            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                            mediaPlayer.prepareAsync();
                            return;
                        }
                        catch (IOException iOException) {
                            iOException.printStackTrace();
                            return;
                        }
                    }
                });
                inboundVoiceHolder.text.setText(this.mHistoryObjectFiltered.get(n).getTime());
                inboundVoiceHolder.text.setTextColor(Color.BLACK);
                return;
            }
            case 1: {
                // Kept in the adapter field so InboundImageLoadCallback can reach the view after
                // the asynchronous load finishes.
                this.inboundImageHolder = (InboundImageHolder)viewHolder;
                // Same load chain as the outbound image row, but with InboundImageLoadCallback and
                // black time text.
                App.imageLoader.load(this.mHistoryObjectFiltered.get(n).getImageUrl()).placeholder(DrawableIds.loading).error(DrawableIds.loading).fit().centerCrop().into(this.inboundImageHolder.imageView, new InboundImageLoadCallback(this, n));
                this.inboundImageHolder.timeText.setText(this.mHistoryObjectFiltered.get(n).getTime());
                this.inboundImageHolder.timeText.setTextColor(Color.BLACK);
                return;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        // Types 4 to 6 use the outbound layouts and 1 to 3 the inbound ones. Any other type
        // returns null.
        switch (n) {
            default: {
                return null;
            }
            case 6: {
                // Outbound cases color the layout_bg drawable and its 3 pixel stroke gray_dark.
                // The inbound cases further down use gray_white.
                GradientDrawable drawable = (GradientDrawable) this.activity.getResources().getDrawable(DrawableIds.layout_bg);
                drawable.setColor(ContextCompat.getColor(this.activity, ColorIds.gray_dark));
                drawable.setStroke(3, ContextCompat.getColor(this.activity, ColorIds.gray_dark));
                // Inflating with attachToRoot false gives the row the parent's layout params
                // without adding it, and the RecyclerView attaches it itself.
                return new OutboundTextHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.history_outbound_text_row, viewGroup, false));
            }
            case 5: {
                GradientDrawable drawable = (GradientDrawable) this.activity.getResources().getDrawable(DrawableIds.layout_bg);
                drawable.setColor(ContextCompat.getColor(this.activity, ColorIds.gray_dark));
                drawable.setStroke(3, ContextCompat.getColor(this.activity, ColorIds.gray_dark));
                return new OutboundVoiceHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.history_outbound_voice_row, viewGroup, false));
            }
            case 4: {
                GradientDrawable drawable = (GradientDrawable) this.activity.getResources().getDrawable(DrawableIds.layout_bg);
                drawable.setColor(ContextCompat.getColor(this.activity, ColorIds.gray_dark));
                drawable.setStroke(3, ContextCompat.getColor(this.activity, ColorIds.gray_dark));
                return new OutboundImageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.history_outbound_image_row, viewGroup, false));
            }
            case 3: {
                GradientDrawable drawable = (GradientDrawable) this.activity.getResources().getDrawable(DrawableIds.layout_bg);
                drawable.setColor(ContextCompat.getColor(this.activity, ColorIds.gray_white));
                drawable.setStroke(3, ContextCompat.getColor(this.activity, ColorIds.gray_white));
                // Inbound text and inbound image rows inflate through the activity's inflater. The
                // other four inflate through the parent's context.
                return new InboundTextHolder(this.activity.getLayoutInflater().inflate(LayoutIds.history_inbound_text_row, viewGroup, false));
            }
            case 2: {
                GradientDrawable drawable = (GradientDrawable) this.activity.getResources().getDrawable(DrawableIds.layout_bg);
                drawable.setColor(ContextCompat.getColor(this.activity, ColorIds.gray_white));
                drawable.setStroke(3, ContextCompat.getColor(this.activity, ColorIds.gray_white));
                return new InboundVoiceHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.history_inbound_voice_row, viewGroup, false));
            }
            case 1: {
                GradientDrawable drawable = (GradientDrawable) this.activity.getResources().getDrawable(DrawableIds.layout_bg);
                drawable.setColor(ContextCompat.getColor(this.activity, ColorIds.gray_white));
                drawable.setStroke(3, ContextCompat.getColor(this.activity, ColorIds.gray_white));
                return new InboundImageHolder(this.activity.getLayoutInflater().inflate(LayoutIds.history_inbound_image_row, viewGroup, false));
            }
        }
    }

    public class InboundTextHolder
    extends ViewHolder {
        public TextView messageText;
        public TextView timeText;

        /**
         * Looks up the message and time views once per row, so binding only sets text and colors.
         */
        public InboundTextHolder(View view) {
            super(view);
            this.messageText = (TextView) view.findViewById(ViewIds.TextView02);
            this.timeText = (TextView) view.findViewById(ViewIds.TextView03);
        }
    }

    public class InboundVoiceHolder
    extends ViewHolder {
        public ImageView icon;
        public TextView text;

        public InboundVoiceHolder(View view) {
            super(view);
            // The row_icon view is the tap target that onBindViewHolder wires to playback.
            this.icon = (ImageView) view.findViewById(ViewIds.row_icon);
            this.text = (TextView) view.findViewById(ViewIds.TextView03);
        }
    }

    public class InboundImageHolder
    extends ViewHolder {
        public ImageView imageView;
        public TextView timeText;

        public InboundImageHolder(View view) {
            super(view);
            this.imageView = (ImageView)view.findViewById(ViewIds.row_icon);
            // Both sides are set to imageSize, so each inbound thumbnail is a square of that many
            // pixels. This needs layout params on the inflated view, which inflating against the
            // parent supplies.
            this.imageView.getLayoutParams().width = HistoryAdapter.this.imageSize;
            this.imageView.getLayoutParams().height = HistoryAdapter.this.imageSize;
            this.timeText = (TextView)view.findViewById(ViewIds.TextView03);
        }
    }

    public class OutboundTextHolder
    extends ViewHolder {
        public TextView messageText;
        public TextView timeText;

        public OutboundTextHolder(View view) {
            super(view);
            this.messageText = (TextView)view.findViewById(ViewIds.TextView02);
            this.timeText = (TextView)view.findViewById(ViewIds.TextView03);
        }
    }

    public class OutboundVoiceHolder
    extends ViewHolder {
        public ImageView icon;
        public TextView text;

        public OutboundVoiceHolder(View view) {
            super(view);
            this.icon = (ImageView)view.findViewById(ViewIds.row_icon);
            this.text = (TextView)view.findViewById(ViewIds.TextView03);
        }
    }

    public class OutboundImageHolder
    extends ViewHolder {
        public ImageView imageView;
        public TextView timeText;

        public OutboundImageHolder(View view) {
            super(view);
            this.imageView = (ImageView)view.findViewById(ViewIds.row_icon);
            // Same square sizing as the inbound image holder.
            this.imageView.getLayoutParams().width = HistoryAdapter.this.imageSize;
            this.imageView.getLayoutParams().height = HistoryAdapter.this.imageSize;
            this.timeText = (TextView)view.findViewById(ViewIds.TextView03);
        }
    }

}
