/*
 * Plays one news video inside the page. The thumbnail loads first, and only on success is the
 * VideoView sized to it, given the item's video URI, and given a fullscreen button that hands the
 * current position to FullScreen. onCreate builds the preferences and the prepared listener,
 * onCreateView inflates the layout with the title and more button hidden, and onActivityCreated
 * restores state, shows the loading dialog and starts the image load. The prepared listener starts
 * playback, closes the dialog and reveals the title. onActivityResult resumes playback at the time
 * FullScreen returns.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zenbetix.como.library.App;
import com.dralevan.view.video.FullScreen;

import info.hoang8f.widget.FButton;

/**
 * Shows one video news item: a thumbnail, an inline VideoView, a fullscreen button, a title and an
 * optional "more" button. The news item must be set through setNewsData or restored state before
 * onActivityCreated runs.
 */
public class VideoNewsFragment extends BaseFragment {
    public View rootView;
    public RelativeLayout videoFrame;
    public ImageView thumbnailView;
    public VideoView videoView;
    public ImageView fullscreenButton;
    public TextView titleView;
    public MediaController mediaController;
    public String mediaUrl;
    public String baseUrl;
    /**
     * Built in onCreate and attached to the VideoView only after the thumbnail loads. It is the
     * only code that reveals the title.
     */
    public MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Created in onActivityCreated. onPause and the prepared listener call isShowing on it, so
     * they rely on that step having run.
     */
    public LoadingDialog2 loadingDialog;

    /**
     * This code is sent with the FullScreen intent and checked in onActivityResult to recognise
     * its reply.
     */
    public int requestCode = 5000;
    /**
     * Set by setNewsData and set again from getActivity() on each more-button click.
     */
    public FragmentHost host;
    public ThemeConfig themeConfig;
    public View buttonShadow;
    public FButton moreButton;
    public SharedPreferences prefs;
    public LocalizedStrings localizer;
    /**
     * Must be non-null before onActivityCreated, which reads it right away for the thumbnail URL.
     */
    public NewsData.NewsItem news;

    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog if the video has not prepared before the fragment is paused.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Save UI state changes to the savedInstanceState.
        outState.putInt("mPos",position);
        outState.putString("fragmentTitle",fragmentTitle);
        // The item is saved as Serializable so it can be restored in onActivityCreated after the
        // fragment is recreated.
        outState.putSerializable("mNews",news);

    }

    @Override
    public void setPosition(int pos) {
        position = pos;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation, the item comes back from the bundle; without it, news would stay null
        // unless setNewsData is called again.
        if(savedInstanceState !=null )
        {
            position = savedInstanceState.getInt("mPos");
            fragmentTitle = savedInstanceState.getString("fragmentTitle");
            news = (NewsData.NewsItem)savedInstanceState.getSerializable("mNews");
        }
        mediaUrl = App.appId;
        baseUrl = App.apiUrl;

        themeConfig = App.theme;
        localizer = App.labels;

        // applyTheme and setupToolbar both look up views in rootView, so onCreateView must already
        // have run.
        applyTheme(rootView, themeConfig, fragmentTitle);

        setupToolbar(rootView, fragmentTitle);

        loadingDialog = new LoadingDialog2(getActivity(), 5)
                .setContentText("Loading");
        // Unlike the login task's dialog, this one can be dismissed by the user.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // Everything video-related is set up in the image callbacks, so a failed thumbnail load
        // means no video is ever attached.
        App.imageLoader
                .load(news.getFullPicture())
                .into(thumbnailView, new ImageLoadCallback() {
                    @Override
                    public void onSuccess() {
                        // Copying the thumbnail's layout params makes the frame and the video the
                        // same size as the loaded image.
                        videoFrame.setLayoutParams(thumbnailView.getLayoutParams());
                        videoView.setLayoutParams(thumbnailView.getLayoutParams());
                        mediaController = new MediaController(thumbnailView.getContext());
                        mediaController.setAnchorView(videoFrame);

                        // Assumes getVideoUrl is non-null, since Uri.parse would throw on null.
                        Uri videoUri = Uri.parse(news.getVideoUrl());

                        videoView.setMediaController(mediaController);
                        // This must be set before setVideoURI so the prepared callback is in place
                        // when preparation finishes.
                        videoView.setOnPreparedListener(preparedListener);
                        // Preparation runs asynchronously; onPrepared fires later and starts
                        // playback.
                        videoView.setVideoURI(videoUri);


                        // The icon is tinted with the theme's Header_Font colour. Color.parseColor
                        // throws IllegalArgumentException if that string is not a valid colour.
                        Bitmap fullscreenButtonBmp = BitmapFactory.decodeResource(thumbnailView.getResources(), DrawableIds.fullscreen);
                        fullscreenButton.setImageBitmap(
                                AppUtils.tintBitmap(fullscreenButtonBmp, Color.parseColor(themeConfig.getColorString("Header_Font")))
                        );
                        // Keeps the button drawn above the video view in the shared frame.
                        fullscreenButton.bringToFront();

                        fullscreenButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // The orientation follows the thumbnail's measured shape. For
                                // example, 640x360 gives "landscape", while a square image gives
                                // "portrait" because the test is strictly greater-than.
                                String mode = "landscape";
                                if (thumbnailView.getMeasuredWidth() > thumbnailView.getMeasuredHeight())
                                    mode = "landscape";
                                else
                                    mode = "portrait";

                                Intent intent = new Intent(getActivity(), FullScreen.class);
                                // Passes the playback position in milliseconds so FullScreen can
                                // continue from the same point.
                                intent.putExtra("currenttime", videoView.getCurrentPosition());
                                intent.putExtra("mode", mode);
                                intent.putExtra("Url", news.getVideoUrl());
                                AppUtils.logWebAction("NewsObject.getvideo_url(mPos)", news.getVideoUrl());
                                // The result comes back to onActivityResult under requestCode.
                                startActivityForResult(intent, requestCode);
                            }
                        });

                        // ================= bind views ==================
                        titleView.setTypeface(App.typeface);
                        titleView.setTextColor(themeConfig.getColor("Font_main"));
                        // Three trailing newlines add space below the text. The title stays GONE
                        // until the prepared listener shows it.
                        titleView.setText(news.getMessage() + "\n\n\n");
                        
                        // Without a link, the button and its shadow stay INVISIBLE as set in
                        // onCreateView.
                        if (news.getLink() != null) {
                            buttonShadow.setBackgroundColor(themeConfig.getColor("Location_Bg"));
                            // The button label comes from the localizer, using the language stored
                            // in prefs.
                            moreButton.setText(localizer.translate(AppUtils.getLanguage(prefs), "@news_btn_more"));
                            moreButton.setTextColor(themeConfig.getColor("Button_Pri_Font"));
                            moreButton.setButtonColor(themeConfig.getColor("Button_Pri"));

                            moreButton.setShadowColor(themeConfig.getColor("Button_Sdw"));
                            moreButton.setShadowEnabled(true);
                            moreButton.setShadowHeight(4);
                            moreButton.setCornerRadius(12);
                            moreButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The host is read fresh from the activity at click time
                                    // instead of relying on the host stored earlier.
                                    host = (FragmentHost) getActivity();
                                    if (host != null) {
                                        FragmentPage page = FragmentPage.newInstance(
                                                news.getLink(),
                                                themeConfig.getColor("Header_Font"),
                                                themeConfig.getColor("Header")
                                        );
                                        // The link opens as a new page, tinted with the header
                                        // colours.
                                        host.showFragment(true, page, 0);
                                    }
                                }
                            });

                            // The button and shadow are shown only after they are fully styled.
                            moreButton.setVisibility(View.VISIBLE);
                            buttonShadow.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Hides the title again on failure. The prepared listener never fires
                        // here, so the title would otherwise stay in whatever state it was, and
                        // the loading dialog is closed here instead.
                        titleView.setVisibility(View.GONE);
                        // Dismissed here because, without a video, the prepared listener never
                        // runs to dismiss it.
                        loadingDialog.dismiss();

                        // Binds the title text and the more button even though no video is set.
                        // The title stays GONE because only the prepared listener makes it
                        // visible.
                        bindViews();
                    }

                    // Repeats the text and button binding from onSuccess for the error path.
                    private void bindViews() {
                        titleView.setTypeface(App.typeface);
                        titleView.setTextColor(themeConfig.getColor("Font_main"));
                        titleView.setText(news.getMessage() + "\n\n\n");



                        // As in onSuccess, the more button appears only when the item has a link.
                        if (news.getLink() != null) {
                            buttonShadow.setBackgroundColor(themeConfig.getColor("Location_Bg"));
                            moreButton.setText(localizer.translate(AppUtils.getLanguage(prefs), "@news_btn_more"));
                            moreButton.setTextColor(themeConfig.getColor("Button_Pri_Font"));
                            moreButton.setButtonColor(themeConfig.getColor("Button_Pri"));
                            moreButton.setShadowColor(themeConfig.getColor("Button_Sdw"));
                            moreButton.setShadowEnabled(true);
                            moreButton.setShadowHeight(4);
                            moreButton.setCornerRadius(12);
                            moreButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    host = (FragmentHost) getActivity();
                                    if (host != null) {
                                        FragmentPage page = FragmentPage.newInstance(
                                                news.getLink(),
                                                themeConfig.getColor("Header_Font"),
                                                themeConfig.getColor("Header")
                                        );
                                        host.showFragment(true, page, 0);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up here and used later in onActivityCreated and the image callbacks.
        rootView = inflater.inflate(LayoutIds.news_feed_item_v, container, false);
        rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorIds.white));
        thumbnailView = (ImageView) rootView.findViewById(ViewIds.videoImage);
        videoView = (VideoView) rootView.findViewById(ViewIds.video_view);
        fullscreenButton = (ImageView) rootView.findViewById(ViewIds.fullscreen);
        videoFrame = (RelativeLayout) rootView.findViewById(ViewIds.video_frame_layout);
        titleView = (TextView) rootView.findViewById(ViewIds.TitleText);
        // LinkMovementMethod makes links in the title text clickable.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        // Hidden until the video is prepared.
        titleView.setVisibility(View.GONE);
        buttonShadow = rootView.findViewById(ViewIds.buttonShadow);
        moreButton = (FButton) rootView.findViewById(ViewIds.moreButton);
        // INVISIBLE, unlike GONE, keeps the button's space in the layout, so the page does not
        // shift when it appears.
        moreButton.setVisibility(View.INVISIBLE);
        buttonShadow.setVisibility(View.INVISIBLE);
        return rootView;
    }

    /**
     * Adds the menu and replaces its icon with the share drawable scaled to 60% on each axis.
     */
    public final void setupToolbar(View rootView, String staticTitle) {
        Toolbar toolbar =  rootView.findViewById(ViewIds.toolbar);
        toolbar.inflateMenu(MenuIds.main_single_icon);
        Menu menu = toolbar.getMenu();

        MenuItem talkItem = menu.findItem(ViewIds.talk);
        talkItem.setIcon(AppUtils.scaledDrawableFromResource(getActivity().getResources(), DrawableIds.share, 0.6f, 0.6f));

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ViewIds.talk) {
                    share();
                }
                // Returns true for every item, so menu clicks never reach other handlers.
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to this fragment's own FullScreen request is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            if (data.hasExtra("currenttime")) {
                // A missing or zero time is ignored, so playback resumes only at a positive
                // position.
                int newTime = data.getExtras().getInt("currenttime", 0);
                if (newTime > 0) {
                    if (videoView != null) {
                        // Playback starts first and then seeks to the time FullScreen returned.
                        videoView.start();
                        videoView.seekTo(newTime);
                    }
                }
            }
        }
    }



    /**
     * Setup article data to be loaded
     */
    public void setNewsData(NewsData.NewsItem newsData, FragmentHost listener) {
        // Must be called before onActivityCreated unless the fragment is being restored from saved
        // state.
        news = newsData;
        host = listener;
    }

    public final void share() {
        String message;
        // Messages of 2000 characters or more are cut to their first 2000 characters followed by
        // "...". For example, a 2500-character message shares 2000 characters, then "...", the app
        // name in << >>, and, if present, three newlines and the link.
        if (news.getMessage().length() >= 2000) {
            if (news.getLink() == null) {
                message = news.getMessage().substring(0, 2000) + "...\n<< " +
                        getActivity().getResources().getString(StringRes.app_name) +
                        " >>";
            } else {
                message = news.getMessage().substring(0, 2000) + "...\n<< " + getActivity().getResources().getString(StringRes.app_name) + " >>\n\n\n" + news.getLink();
            }
        } else {
            // Shorter messages are shared whole, followed by a line with the app name in << >>.
            if (news.getLink() == null) {
                message = news.getMessage() + "\n<< " +
                        getActivity().getResources().getString(StringRes.app_name) +
                        " >>";
            } else {
                message = news.getMessage() + "\n<< " + getActivity().getResources().getString(StringRes.app_name) + " >>\n\n\n" + news.getLink();
            }
        }
        // This is a plain ACTION_SEND without a chooser wrapper, so the system picks or asks for
        // the receiving app.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        getActivity().startActivity(sendIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are the same preferences the login task writes; here they are read only for the
        // language lookup.
        prefs = getActivity().getSharedPreferences(getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);

        // Created here, before onActivityCreated uses it. On prepare, playback starts, the loading
        // dialog is dismissed and the title is shown.
        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // The dialog may already have been closed by onPause, so it is dismissed only
                // while it is showing.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                titleView.setVisibility(View.VISIBLE);
            }
        };
    }

}
