/*
 * Shows one news item as a thumbnail that becomes a playable video, with its text and an optional
 * "more" button. The item fields come from bindNews for a new fragment, or from the saved-state
 * bundle when the fragment is recreated. onSaveInstanceState writes them back under matching keys.
 * onCreateView inflates the views and hides the text, onActivityCreated shows a loading dialog and
 * loads the thumbnail, and the load callback sizes the video to the thumbnail and wires playback,
 * fullscreen and the button. The prepared listener starts playback and removes the dialog. The
 * fullscreen activity's returned position is resumed in onActivityResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.zenbetix.como.library.App;
import com.dralevan.view.video.FullScreen;

import info.hoang8f.widget.FButton;

/**
 * position and fragmentTitle come from BaseFragment; they are saved and restored here along with
 * the news fields.
 */
public class NewsVideoFragment extends BaseFragment {
    public View itemView;
    public ImageView thumbnail;
    public VideoView videoView;
    public ImageView fullscreenButton;
    public RelativeLayout videoFrame;
    public TextView titleText, bodyText, timeText;
    public SharedPreferences prefs;
    /**
     * Used as the log key for the "NEW" and "Recreate" entries in onActivityCreated.
     */
    public String logTag = "NewsFeedItemView";
    public LoadingDialog2 loadingDialog;

    /**
     * These fields are filled by bindNews or from saved state, and are read when the thumbnail and
     * text are loaded.
     */
    public String fullPictureUrl;
    public String videoUrl;
    public String newsMessage;
    public String newsName;
    public String newsButtonUrl;
    public String newsCreatedTime;
    public String newsLink;
    public View buttonShadow;
    public FButton moreButton;
    /**
     * Built in onCreate and attached to the video view only after the thumbnail loads
     * successfully.
     */
    public MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Null until the thumbnail load succeeds, because only the success callback creates it.
     */
    public MediaController mediaController;

    /**
     * onActivityResult's parameter has the same name, so the comparison there must use
     * this.requestCode.
     */
    public int requestCode = 5000;

    /**
     * Must be called before onActivityCreated runs without saved state, since onActivityCreated
     * reads these fields to load the picture and video.
     */
    public void bindNews(
            NewsData.NewsItem newsItem) {
        // On recreation, these values are replaced by the ones restored from the saved-state
        // bundle in onActivityCreated.
        this.fullPictureUrl = newsItem.getFullPicture();
        this.videoUrl = newsItem.getVideoUrl();
        this.newsMessage = newsItem.getMessage();
        this.newsName = newsItem.getName();
        this.newsButtonUrl = newsItem.getButtonUrl();
        this.newsCreatedTime = newsItem.getCreatedTime();
        this.newsLink = newsItem.getLink();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is Context.MODE_PRIVATE; the file name must match the one other classes use to
        // share the language setting.
        prefs = getActivity().getSharedPreferences(
                getActivity().getString(StringRes.KEY), 0);

        // loadingDialog is created in onActivityCreated, and this listener is attached only inside
        // onActivityCreated's image callback, so the dialog exists when it fires.
        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Playback starts before the dialog is dismissed, so the spinner stays up until
                // the video is ready.
                mp.start();
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // The title stays hidden during playback; only the body and time text become
                // visible here.
                titleText.setVisibility(View.GONE);
                bodyText.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);

            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With attachToRoot false, the container supplies only layout parameters; the fragment
        // framework attaches the view.
        itemView = inflater.inflate(
                LayoutIds.reformabit_news_feed_item_v, container, false);
        itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorIds.white));
        thumbnail = (ImageView) itemView.findViewById(ViewIds.videoImage);
        videoView = (VideoView) itemView.findViewById(ViewIds.video_view);
        fullscreenButton = (ImageView) itemView.findViewById(ViewIds.fullscreen);
        videoFrame = (RelativeLayout) itemView.findViewById(ViewIds.video_frame_layout);
        titleText = (TextView) itemView.findViewById(ViewIds.TitleText);
        // LinkMovementMethod makes links in the text clickable; both text views stay GONE until
        // the video is prepared.
        titleText.setMovementMethod(LinkMovementMethod.getInstance());
        titleText.setVisibility(View.GONE);
        bodyText = (TextView) itemView.findViewById(ViewIds.BodyText);
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());
        bodyText.setVisibility(View.GONE);
        timeText = (TextView) itemView.findViewById(ViewIds.TimeText);
        timeText.setVisibility(View.GONE);

        buttonShadow = (View) itemView.findViewById(ViewIds.buttonShadow);
        moreButton = (FButton) itemView.findViewById(ViewIds.moreButton);
        // INVISIBLE keeps the layout space, so showing the button later does not shift the views
        // around it.
        moreButton.setVisibility(View.INVISIBLE);
        buttonShadow.setVisibility(View.INVISIBLE);

        return itemView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The bundle is non-null only when the fragment is recreated, so only then do the saved
        // fields replace the bindNews values.
        if (savedInstanceState != null) {
            AppUtils.logWebAction(logTag, "Recreate");

            // Keys must match those written in onSaveInstanceState; a key missing from the bundle
            // gives 0 or null.
            this.position = savedInstanceState.getInt("mPos");
            this.fragmentTitle = savedInstanceState.getString("fragmentTitle");
            this.fullPictureUrl = savedInstanceState.getString("newsFullPicture");
            this.newsMessage = savedInstanceState.getString("newsMessage");
            this.videoUrl = savedInstanceState.getString("newsVideoUrl");
            this.newsName = savedInstanceState.getString("newsName");
            this.newsButtonUrl = savedInstanceState.getString("newsButtonUrl");
            this.newsCreatedTime = savedInstanceState.getString("newsCreatedTime");
            this.newsLink = savedInstanceState.getString("newsLink");

        } else {
            AppUtils.logWebAction(logTag, "NEW");
        }

        // The dialog is built before the image load starts, so the prepared listener, which is
        // attached later, always finds it.
        loadingDialog = new LoadingDialog2(getActivity(), 5).setTitleText("Loading");
        if (AppUtils.getAppIdFromContext(getActivity()).equals(
                "com.zenbetix.sports.reformabit")) {
            loadingDialog.getProgressHelper().setBarColor(
                    ContextCompat.getColor(getActivity(), ColorIds.text_reformabit));
        }
        // The user can cancel this dialog; otherwise only onPrepared or onPause dismisses it.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // Uses fragmentTitle after any restore above, so a recreated fragment keeps its title.
        applyTheme(itemView, App.theme, fragmentTitle);

        // The load is asynchronous; the callbacks touch the views, which onCreateView has already
        // created.
        App.imageLoader.load(fullPictureUrl).into(thumbnail, new ImageLoadCallback() {

            @Override
            public void onSuccess() {

                // Copying the thumbnail's layout params gives the frame and the video the same
                // size as the loaded picture.
                videoFrame.setLayoutParams(thumbnail.getLayoutParams());
                videoView.setLayoutParams(thumbnail.getLayoutParams());


                // Anchored to the frame, so the playback controls appear over the video area.
                mediaController = new MediaController(thumbnail.getContext());
                mediaController.setAnchorView(videoFrame);
                Uri video = Uri.parse(videoUrl);
                videoView.setMediaController(mediaController);
                // The listener is set before the URI, so it is in place when preparation finishes.
                videoView.setOnPreparedListener(preparedListener);
                videoView.setVideoURI(video);

                // Get the Bitmap of the icon.
                Bitmap fullscreenIcon = BitmapFactory.decodeResource(thumbnail.getResources(),
                        DrawableIds.fullscreen);
                // Color.parseColor throws IllegalArgumentException if the theme's Header_Font
                // string is not a parseable color.
                fullscreenButton.setImageBitmap(AppUtils.tintBitmap(fullscreenIcon, Color.parseColor(App.theme.getColorString("Header_Font"))));
                fullscreenButton.bringToFront();
                fullscreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String mode = "portrait";
                        // Orientation comes from the thumbnail's measured size: 1280x720 gives
                        // landscape, and a square or taller image gives portrait.
                        if (thumbnail.getMeasuredWidth() > thumbnail.getMeasuredHeight())
                            mode = "landscape";

                        Intent systemBrowserIntent = new Intent(getActivity(), FullScreen.class);
                        // The position goes out under currenttime and comes back under the same
                        // key in onActivityResult.
                        systemBrowserIntent.putExtra("currenttime", videoView.getCurrentPosition());
                        systemBrowserIntent.putExtra("mode", mode);
                        systemBrowserIntent.putExtra("Url", videoUrl);
                        // requestCode (5000) ties the result in onActivityResult to this launch.
                        startActivityForResult(systemBrowserIntent, requestCode);

                    }
                });
                // In the success case, the text is filled only after the video and fullscreen
                // wiring is done.
                updateViews();
            }

            @Override
            public void onError(Exception e) {

                // On load failure no video is wired and the text views stay GONE. The loading
                // dialog stays up until the user cancels it or onPause runs.
                titleText.setVisibility(View.GONE);
                bodyText.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                updateViews();
            }

            private void updateViews() {

                titleText.setTypeface(App.typeface);
                titleText.setText(newsName);

                bodyText.setTypeface(App.typeface);
                bodyText.setText(newsMessage);

                timeText.setTypeface(App.typeface);
                // The trailing newlines add blank space below the time text.
                timeText.setText(newsCreatedTime + "\n\n\n");
                // The button is set up and shown only when the item has a button URL; otherwise it
                // and its shadow stay INVISIBLE.
                if (newsButtonUrl != null) {
                    buttonShadow.setBackgroundColor(App.theme
                            .getColor("Location_Bg"));

                    // The label is translated for the language stored in prefs, so prefs from
                    // onCreate must exist.
                    moreButton.setText(App.labels.translate(
                            AppUtils.getLanguage(prefs), "@news_btn_more"));
                    moreButton.setTextColor(App.theme
                            .getColor("Button_Pri_Font"));
                    moreButton.setButtonColor(App.theme
                            .getColor("Button_Pri"));
                    moreButton.setShadowColor(App.theme
                            .getColor("Button_Sdw"));
                    moreButton.setShadowEnabled(true);
                    moreButton.setShadowHeight(4);
                    moreButton.setCornerRadius(12);

                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The cast requires getActivity() to be a FragmentHost, or it throws
                            // ClassCastException; a null getActivity() skips the click.
                            FragmentHost activity = (FragmentHost) getActivity();
                            if (activity != null) {
                                // The page opens the button URL with the theme's header colors.
                                FragmentPage page = FragmentPage.newInstance(
                                        newsButtonUrl,
                                        App.theme.getColor("Header_Font"),
                                        App.theme.getColor("Header"));

                                activity.showFragment(true, page,
                                        0);
                            }
                        }
                    });

                    moreButton.setVisibility(View.VISIBLE);
                    buttonShadow.setVisibility(View.VISIBLE);
                }
            }

        });

    }


    @Override
    public void onPause() {
        super.onPause();

        // loadingDialog is never null here, because onActivityCreated runs before onPause; this
        // keeps the dialog from outliving the visible fragment.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Keys must match those read back in onActivityCreated.
        outState.putInt("mPos", position);
        outState.putString("fragmentTitle", fragmentTitle);
        outState.putString("newsFullPicture", fullPictureUrl);
        outState.putString("newsVideoUrl", videoUrl);
        outState.putString("newsMessage", newsMessage);
        outState.putString("newsName", newsName);
        outState.putString("newsButtonUrl", newsButtonUrl);
        outState.putString("newsCreatedTime", newsCreatedTime);
        outState.putString("newsLink", newsLink);
        // The item fields are put before the super call, so the base class saves its own state
        // after them.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setPosition(int pos) {
        // The position is only stored; it is saved under mPos and restored in onActivityCreated.
        position = pos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                if (data.hasExtra("currenttime")) {
                    // The position is read under the same key the fullscreen launch used.
                    int currentposition = data.getExtras().getInt("currenttime", 0);
                    // A returned position of 0, or a missing one, leaves the video as it is.
                    if (currentposition > 0) {
                        if (videoView != null) {
                            // Playback starts and then seeks, so the video resumes where the
                            // fullscreen view stopped.
                            videoView.start();
                            videoView.seekTo(currentposition);
                        }
                    }
                }
            }
        }
    }

    /**
     * Static accessors return the current field values; for example, loadingDialog is null until
     * onActivityCreated and mediaController until the thumbnail loads.
     */
    public static LoadingDialog2 getLoadingDialog(NewsVideoFragment f) {
        return f.loadingDialog;
    }

    public static TextView getTitleText(NewsVideoFragment f) {
        return f.titleText;
    }

    public static ImageView getFullscreenButton(NewsVideoFragment f) {
        return f.fullscreenButton;
    }

    public static int getRequestCode(NewsVideoFragment f) {
        return f.requestCode;
    }

    public static String getNewsName(NewsVideoFragment f) {
        return f.newsName;
    }

    public static String getNewsMessage(NewsVideoFragment f) {
        return f.newsMessage;
    }

    public static String getNewsCreatedTime(NewsVideoFragment f) {
        return f.newsCreatedTime;
    }

    public static String getNewsButtonUrl(NewsVideoFragment f) {
        return f.newsButtonUrl;
    }

    public static View getButtonShadow(NewsVideoFragment f) {
        return f.buttonShadow;
    }

    public static SharedPreferences getPrefs(NewsVideoFragment f) {
        return f.prefs;
    }

    public static FButton getMoreButton(NewsVideoFragment f) {
        return f.moreButton;
    }

    public static TextView getBodyText(NewsVideoFragment f) {
        return f.bodyText;
    }

    public static TextView getTimeText(NewsVideoFragment f) {
        return f.timeText;
    }

    public static ImageView getThumbnail(NewsVideoFragment f) {
        return f.thumbnail;
    }

    public static RelativeLayout getVideoFrame(NewsVideoFragment f) {
        return f.videoFrame;
    }

    public static VideoView getVideoView(NewsVideoFragment f) {
        return f.videoView;
    }

    public static MediaController getMediaController(NewsVideoFragment f) {
        return f.mediaController;
    }

    /**
     * Only replaces the field and returns the new value; the video view keeps whatever controller
     * was set on it before.
     */
    public static MediaController setMediaController3(NewsVideoFragment f, MediaController mc) {
        f.mediaController = mc;
        return f.mediaController;
    }

    public static String getVideoUrl(NewsVideoFragment f) {
        return f.videoUrl;
    }

    public static MediaPlayer.OnPreparedListener getPreparedListener(NewsVideoFragment f) {
        return f.preparedListener;
    }

}
