/*
 * Feeds a RecyclerView with the chat history held in the shared App.chatHistory list. Adapter
 * position 0 is a header row, and each later position shows one history entry. getItemViewType
 * sorts each entry by its direction and then by its message, audio URL and image marker into one
 * of seven view types. onCreateViewHolder inflates the matching row layout, and onBindViewHolder
 * fills it from the entry at adapter position minus one. Image rows load through App.imageLoader
 * and become tappable once loaded, while voice rows share one MediaPlayer field that each tap
 * replaces and releasePlayer frees. onRefresh redraws every row after the list changes.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.zenbetix.como.library.App;

import java.io.IOException;

/**
 * Chat history list: row 0 is a title, and each later row shows entry position-1 of
 * App.chatHistory. View types: 0 title, 1 inbound image, 2 inbound voice, 3 inbound text, 4
 * outbound image, 5 outbound voice, 6 outbound text.
 */
public class HistoryAdapter2 extends Adapter {
    /**
     * View type of the header. getItemViewType also returns it for any entry whose direction is
     * neither inbound nor outbound, so such entries render as another header.
     */
    private static final int TITLE_ROW = 0;
    /**
     * Adapter position of the header, compared in getItemViewType. It has the same value 0 as
     * TITLE_ROW, but it is a position, not a view type.
     */
    private static final int TITLE_ROW_INDEX = 0;
    private static final int VIEW_TYPE_OUT_TEXT = 6;
    private static final int VIEW_TYPE_OUTRBOUND_IMAGE = 4;
    private static final int VIEW_TYPE_OUTRBOUND_VOICE = 5;
    /**
     * Source of colors, strings, layout inflation and the image dialog's context.
     */
    public Activity activity;
    /**
     * Text written into the header row each time it is bound.
     */
    public String headerText;
    /**
     * Side length given to both the width and the height of the image in each image row, so those
     * images are square and fit() crops into that box.
     */
    public int imageSize;
    /** The most recently bound image holder; each load callback acts on its own row's image. */
    public InboundImageHolder inboundImageHolder;
    /**
     * Shared by every voice row: a tap on any voice icon releases the current player and stores a
     * new one here, so at most one clip plays at a time.
     */
    public MediaPlayer mediaPlayer;
    /**
     * The most recently bound outbound image holder, overwritten on each bind of view type 4.
     */
    public OutboundImageHolder outboundImageHolder;

    /**
     * Holds an inbound image row; the constructor resizes the image to imageSize before the first
     * layout, and caption shows the entry's time.
     */
    public class InboundImageHolder extends ViewHolder {
        public TextView caption;
        public ImageView image;

        public InboundImageHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(ViewIds.row_icon);
            this.image.getLayoutParams().width = HistoryAdapter2.this.imageSize;
            this.image.getLayoutParams().height = HistoryAdapter2.this.imageSize;
            this.caption = itemView.findViewById(ViewIds.TextView03);
        }
    }

    /**
     * Completion callback for an inbound image load; it keeps the target view and the history
     * index so the tap handler opens that entry's image.
     */
    public class InboundImageLoadListener implements ImageLoadCallback {
        private final ImageView image;
        private final int position;

        public InboundImageLoadListener(ImageView image, int position) {
            this.image = image;
            this.position = position;
        }

        /**
         * After a successful load the image fades from transparent to opaque over 800 ms, and only
         * then does it get a click listener that opens the entry's image URL in a dialog. The
         * entry is looked up in App.chatHistory at tap time, so the tap opens whatever entry sits
         * at that index then.
         */
        @Override
        public void onSuccess() {
            ObjectAnimator.ofFloat(image, View.ALPHA, new float[]{0.0f, 1.0f}).setDuration(800).start();
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AppUtils.showImageDialog(HistoryAdapter2.this.activity, App.chatHistory.get(position).getImageUrl());
                }
            });
        }

        /**
         * A failed load leaves the loading drawable set through error() in place and adds no click
         * listener.
         */
        @Override
        public void onError(Exception e) {
        }
    }

    /**
     * Works like InboundImageLoadListener, for outbound image rows.
     */
    public class OutboundImageLoadListener implements ImageLoadCallback {
        private final ImageView image;
        private final int position;

        public OutboundImageLoadListener(ImageView image, int position) {
            this.image = image;
            this.position = position;
        }

        @Override
        public void onSuccess() {
            ObjectAnimator.ofFloat(image, View.ALPHA, new float[]{0.0f, 1.0f}).setDuration(800).start();
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AppUtils.showImageDialog(HistoryAdapter2.this.activity, App.chatHistory.get(position).getImageUrl());
                }
            });
        }

        @Override
        public void onError(Exception e) {
        }
    }

    /**
     * Holds an outbound image row, sized the same way as InboundImageHolder.
     */
    public class OutboundImageHolder extends ViewHolder {
        public TextView caption;
        public ImageView image;

        public OutboundImageHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(ViewIds.row_icon);
            this.image.getLayoutParams().width = HistoryAdapter2.this.imageSize;
            this.image.getLayoutParams().height = HistoryAdapter2.this.imageSize;
            this.caption = itemView.findViewById(ViewIds.TextView03);
        }
    }

    /**
     * Holds an outbound text row: message gets the entry text, and title gets the time followed by
     * the app name.
     */
    public class OutboundTextHolder extends ViewHolder {
        public TextView message;
        public TextView title;

        public OutboundTextHolder(View itemView) {
            super(itemView);
            this.message = itemView.findViewById(ViewIds.TextView02);
            this.title = itemView.findViewById(ViewIds.TextView03);
        }
    }

    /**
     * Holds an outbound voice row; the icon is the tap target that starts playback.
     */
    public class OutboundVoiceHolder extends ViewHolder {
        public ImageView icon;
        public TextView label;

        public OutboundVoiceHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(ViewIds.row_icon);
            this.label = itemView.findViewById(ViewIds.TextView03);
        }
    }

    /**
     * Holds an inbound text row; title shows the entry's time.
     */
    public class TextHolder extends ViewHolder {
        public TextView message;
        public TextView title;

        public TextHolder(View itemView) {
            super(itemView);
            this.message = itemView.findViewById(ViewIds.TextView02);
            this.title = itemView.findViewById(ViewIds.TextView03);
        }
    }

    /**
     * Holds the header row built from the menu_title layout; divider is the line colored under the
     * title.
     */
    public class TitleHolder extends ViewHolder {
        public LinearLayout container;
        public View divider;
        public TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(ViewIds.menu_title);
            this.divider = itemView.findViewById(ViewIds.line);
            this.title = itemView.findViewById(ViewIds.row_title);
        }
    }

    /**
     * Holds an inbound voice row, with the same fields as OutboundVoiceHolder.
     */
    public class VoiceHolder extends ViewHolder {
        public ImageView icon;
        public TextView label;

        public VoiceHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(ViewIds.row_icon);
            this.label = itemView.findViewById(ViewIds.TextView03);
        }
    }

    /**
     * apiUrl and appId are accepted but not stored.
     */
    public HistoryAdapter2(Activity activity, String apiUrl, String appId, String headerText, int imageSize) {
        this.activity = activity;
        this.headerText = headerText;
        this.imageSize = imageSize;
    }

    /**
     * Chooses the view type by direction first, then by content. A message other than null,
     * "[Audio]" or "[Image]" makes a text row; otherwise a missing audio URL or an "[Image]"
     * message makes an image row, and anything left is a voice row. For example, adapter position
     * 3 reads entry 2: an inbound entry with message "[Audio]" and an audio URL gives 2, and the
     * same entry with a null audio URL gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        AppUtils.logWebAction("TalkAdapter_position", "" + position);
        // With an empty history getItemCount reports a single row, so every position maps to the
        // header here.
        if (App.chatHistory.size() == 0 || position == TITLE_ROW_INDEX) {
            return TITLE_ROW;
        }
        // Shifts from adapter position to history index, because position 0 is the header.
        position--;
        if (!App.chatHistory.get(position).getDirection().equals("outbound")) {
            // Any direction other than the two known values falls back to the header type.
            if (!App.chatHistory.get(position).getDirection().equals("inbound")) {
                return TITLE_ROW;
            }
            if (App.chatHistory.get(position).getMessage() != null && !App.chatHistory.get(position).getMessage().equals("[Audio]") && !App.chatHistory.get(position).getMessage().equals("[Image]")) {
                return 3;
            }
            // The "[Image]" check makes an entry with that message an image row even when it also
            // carries an audio URL.
            if (App.chatHistory.get(position).getAudioUrl() == null || "[Image]".equals(App.chatHistory.get(position).getMessage())) {
                return 1;
            }
            return 2;
        } else if (App.chatHistory.get(position).getMessage() != null && !App.chatHistory.get(position).getMessage().equals("[Audio]") && !App.chatHistory.get(position).getMessage().equals("[Image]")) {
            return VIEW_TYPE_OUT_TEXT;
        } else {
            // Outbound entries use the same tests as inbound ones, giving types 4 to 6 instead of
            // 1 to 3.
            if (App.chatHistory.get(position).getAudioUrl() == null || "[Image]".equals(App.chatHistory.get(position).getMessage())) {
                return 4;
            }
            return 5;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int adapterPosition) {
        // row 0 is the title, so history entries start one row later
        final int position = adapterPosition - 1;
        // Each case except the header reads entry adapterPosition-1, so the header is the only
        // case that does not touch App.chatHistory.
        switch (holder.getItemViewType()) {
            case TITLE_ROW:
                HistoryAdapter2.TitleHolder titleHolder = (HistoryAdapter2.TitleHolder) holder;
                titleHolder.title.setText(this.headerText);
                titleHolder.title.setTextColor(Color.BLACK);
                titleHolder.title.setTextSize(16.0f);
                titleHolder.divider.setBackgroundColor(Color.GRAY);
                return;
            case 1:
                // Stored in the field as well; the load listener receives this holder's image and
                // position directly.
                this.inboundImageHolder = (InboundImageHolder) holder;
                // The loading drawable serves as both the placeholder and the error image, and
                // fit().centerCrop() scales the picture into the imageSize box set in the holder.
                App.imageLoader.load(App.chatHistory.get(position).getImageUrl()).error(DrawableIds.loading).placeholder(DrawableIds.loading).fit().centerCrop().into(this.inboundImageHolder.image, new InboundImageLoadListener(this.inboundImageHolder.image, position));
                this.inboundImageHolder.caption.setText(App.chatHistory.get(position).getTime());
                this.inboundImageHolder.caption.setTextColor(ContextCompat.getColor(this.activity, ColorIds.gray_light));
                return;
            case 2:
                HistoryAdapter2.VoiceHolder voiceHolder = (HistoryAdapter2.VoiceHolder) holder;
                // A new listener is set on every bind, replacing the one left by the row's
                // previous entry, and it captures this bind's position.
                voiceHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Stops and frees the player from any earlier tap before building a new
                        // one; the old player is reset before it is released.
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                        mediaPlayer = new MediaPlayer();
                        try {
                            AppUtils.logWebAction("url", "" + Uri.parse(App.chatHistory.get(position).getAudioUrl()));
                            // Stream type 3 is AudioManager.STREAM_MUSIC.
                            mediaPlayer.setAudioStreamType(3);
                            mediaPlayer.setDataSource(HistoryAdapter2.this.activity, Uri.parse(App.chatHistory.get(position).getAudioUrl()));
                            // The clip is prepared off the UI thread and starts once it is ready;
                            // an IOException only prints a trace and nothing plays.
                            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The label shows the entry's time in light gray.
                voiceHolder.label.setText(App.chatHistory.get(position).getTime());
                voiceHolder.label.setTextColor(ContextCompat.getColor(this.activity, ColorIds.gray_light));
                return;
            case 3:
                HistoryAdapter2.TextHolder textHolder = (HistoryAdapter2.TextHolder) holder;
                textHolder.message.setText(App.chatHistory.get(position).getMessage());
                // Inbound message text is dark gray, while outbound text below is white.
                textHolder.message.setTextColor(ContextCompat.getColor(this.activity, ColorIds.gray_dark));
                textHolder.title.setText(App.chatHistory.get(position).getTime());
                textHolder.title.setTextColor(ContextCompat.getColor(this.activity, ColorIds.gray_light));
                return;
            case 4:
                this.outboundImageHolder = (OutboundImageHolder) holder;
                App.imageLoader.load(App.chatHistory.get(position).getImageUrl()).error(DrawableIds.loading).placeholder(DrawableIds.loading).fit().centerCrop().into(this.outboundImageHolder.image, new OutboundImageLoadListener(this.outboundImageHolder.image, position));
                this.outboundImageHolder.caption.setText(App.chatHistory.get(position).getTime());
                this.outboundImageHolder.caption.setTextColor(ContextCompat.getColor(this.activity, ColorIds.gray_light));
                return;
            case 5:
                HistoryAdapter2.OutboundVoiceHolder outboundVoiceHolder = (HistoryAdapter2.OutboundVoiceHolder) holder;
                // Follows the same playback path as inbound voice rows and uses the same shared
                // mediaPlayer field.
                outboundVoiceHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                        mediaPlayer = new MediaPlayer();
                        try {
                            AppUtils.logWebAction("url", "" + Uri.parse(App.chatHistory.get(position).getAudioUrl()));
                            mediaPlayer.setAudioStreamType(3);
                            mediaPlayer.setDataSource(HistoryAdapter2.this.activity, Uri.parse(App.chatHistory.get(position).getAudioUrl()));
                            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                outboundVoiceHolder.label.setText(App.chatHistory.get(position).getTime());
                outboundVoiceHolder.label.setTextColor(ContextCompat.getColor(this.activity, ColorIds.gray_light));
                return;
            case VIEW_TYPE_OUT_TEXT /*6*/:
                HistoryAdapter2.OutboundTextHolder outboundTextHolder = (HistoryAdapter2.OutboundTextHolder) holder;
                outboundTextHolder.message.setTextColor(ContextCompat.getColor(this.activity, ColorIds.white));
                outboundTextHolder.title.setTextColor(ContextCompat.getColor(this.activity, ColorIds.gray_light));
                outboundTextHolder.message.setText(App.chatHistory.get(position).getMessage());
                // Outbound rows append the app name to the time: a time of "10:02" becomes "10:02
                // - " followed by the app_name string.
                outboundTextHolder.title.setText(App.chatHistory.get(position).getTime() + " - " + this.activity.getString(StringRes.app_name));
                return;
            // Not reached for the types getItemViewType produces, which are 0 to 6 only.
            default:
                return;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For every non-header type, the layout_bg drawable is first recolored before the matching
        // row is inflated. Inbound types 1 to 3 get a white fill and a 3-pixel white stroke, and
        // outbound types 4 to 6 get gray.
        switch (viewType) {
            case TITLE_ROW:
                View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.menu_title, parent, false);
                // Padding is in pixels: 20 left, 10 top, 20 right, 20 bottom.
                v.setPadding(20, 10, 20, 20);
                return new TitleHolder(v);
            case 1:
                GradientDrawable shape = (GradientDrawable) this.activity.getResources().getDrawable(DrawableIds.layout_bg);
                shape.setColor(ContextCompat.getColor(this.activity, ColorIds.white));
                shape.setStroke(3, ContextCompat.getColor(this.activity, ColorIds.white));
                return new InboundImageHolder(this.activity.getLayoutInflater().inflate(LayoutIds.history_inbound_image_row, parent, false));
            case 2:
                GradientDrawable shape2 = (GradientDrawable) this.activity.getResources().getDrawable(DrawableIds.layout_bg);
                shape2.setColor(ContextCompat.getColor(this.activity, ColorIds.white));
                shape2.setStroke(3, ContextCompat.getColor(this.activity, ColorIds.white));
                return new VoiceHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.history_inbound_voice_row, parent, false));
            case 3:
                GradientDrawable gg2 = (GradientDrawable) this.activity.getResources().getDrawable(DrawableIds.layout_bg);
                gg2.setColor(ContextCompat.getColor(this.activity, ColorIds.white));
                gg2.setStroke(3, ContextCompat.getColor(this.activity, ColorIds.white));
                return new TextHolder(this.activity.getLayoutInflater().inflate(LayoutIds.history_inbound_text_row, parent, false));
            case VIEW_TYPE_OUTRBOUND_IMAGE /*4*/:
                GradientDrawable shape3 = (GradientDrawable) this.activity.getResources().getDrawable(DrawableIds.layout_bg);
                shape3.setColor(ContextCompat.getColor(this.activity, ColorIds.gray));
                shape3.setStroke(3, ContextCompat.getColor(this.activity, ColorIds.gray));
                return new OutboundImageHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.history_outbound_image_row, parent, false));
            case VIEW_TYPE_OUTRBOUND_VOICE /*5*/:
                GradientDrawable shape4 = (GradientDrawable) this.activity.getResources().getDrawable(DrawableIds.layout_bg);
                shape4.setColor(ContextCompat.getColor(this.activity, ColorIds.gray));
                shape4.setStroke(3, ContextCompat.getColor(this.activity, ColorIds.gray));
                return new OutboundVoiceHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.history_outbound_voice_row, parent, false));
            case VIEW_TYPE_OUT_TEXT /*6*/:
                GradientDrawable ggg2 = (GradientDrawable) this.activity.getResources().getDrawable(DrawableIds.layout_bg);
                ggg2.setColor(ContextCompat.getColor(this.activity, ColorIds.gray));
                ggg2.setStroke(3, ContextCompat.getColor(this.activity, ColorIds.gray));
                return new OutboundTextHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.history_outbound_text_row, parent, false));
            default:
                return null;
        }
    }

    /**
     * Stops and frees the shared player and clears the field, so the next voice tap starts from a
     * fresh player; it does nothing while the field is null.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public int getItemCount() {
        if (App.chatHistory == null || App.chatHistory.size() == 0) {
            return 1;
        }
        // history entries plus the title row
        int count = App.chatHistory.size() + 1;
        AppUtils.logWebAction("App.mTalkHistory.size", count + "");
        return count;
    }

    /**
     * Redraws all rows after App.chatHistory changes, then asks the listener to scroll to the
     * bottom; a null listener only skips the scroll.
     */
    public void onRefresh(ChatScrollListener scrollListener) {
        notifyDataSetChanged();
        if (scrollListener != null) {
            scrollListener.scrollToBottom();
        }
        AppUtils.logWebAction("App.mTalkHistory", "refreshed");
    }
}
