/*
 * Shows one news item as a video preview with its text, a share action and an optional link
 * button. setNews supplies the item, onCreate loads preferences, onCreateView inflates the layout
 * and hides the title and button, and onActivityCreated restores saved state, themes the header
 * and toolbar, shows a loading dialog and loads the item's picture. Both outcomes of that load
 * dismiss the dialog and fill the text through bindContent. Only success shows the title, draws
 * the fullscreen icon and lets a tap on the picture open PlayerActivity with the video URL.
 */
package unnamed;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zenbetix.como.library.App;
import com.dralevan.view.news.PlayerActivity;

import info.hoang8f.widget.FButton;

import java.util.ArrayList;
import java.util.List;

public class VliveNewsFragment extends BaseFragment {

    public ImageView videoImage;
    public ImageView fullscreenImage;
    public MediaPlayer.OnPreparedListener onPreparedListener;
    public NewsData.NewsItem news;
    public TextView titleText;
    public LinearLayout videoFrame;
    public View rootView;
    public LoadingDialog2 loadingDialog;
    public SharedPreferences prefs;
    public FButton moreButton;
    public View buttonShadow;
    public String appName;
    public String appIcon;
    public FragmentHost listener;
    public ThemeConfig config;
    public LocalizedStrings strings;
    public int delayMs = 5000;

    public VliveNewsFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // loadingDialog is created in onActivityCreated. If it is still up when onPause runs, it is
        // closed here.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys mPos, fragmentTitle and mNews are read back under the same names in
        // onActivityCreated.
        outState.putInt("mPos", position);
        outState.putString("fragmentTitle", fragmentTitle);
        // news goes into the state as a Serializable and is cast back to NewsData.NewsItem in
        // onActivityCreated.
        outState.putSerializable("mNews", news);
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    public final void setupToolbar(View view, String title) {
        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) view.findViewById(ViewIds.toolbar);
        // The menu's talk item is reused as the share action, its icon replaced by the share
        // drawable passed through scaledDrawableFromResource with factors 0.6 and 0.6.
        toolbar.inflateMenu(MenuIds.main_single_icon);
        toolbar.getMenu().findItem(ViewIds.talk).setIcon(AppUtils.scaledDrawableFromResource(getActivity().getResources(), DrawableIds.share, 0.6f, 0.6f));
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == ViewIds.talk) {
                    shareNews();
                }
                // Returning true for every item marks any click as handled, including items other
                // than talk.
                return true;
            }
        });
    }

    /**
     * news must be set before onActivityCreated runs when there is no saved state, because
     * onActivityCreated reads news without a null check.
     */
    public void setNews(NewsData.NewsItem news, FragmentHost listener) {
        this.news = news;
        this.listener = listener;
    }

    public final void shareNews() {
        String newsMessage = "";
        // Messages of 2000 characters or more keep only their first 2000 and gain "...", so a
        // 2500-character message shares 2000 characters plus the ellipsis; one of exactly 2000
        // keeps all of them yet still gets the ellipsis.
        if (news.getMessage().length() >= 2000) {
            // Each branch then adds a newline and the app name in << >>, and, when a link exists,
            // three more newlines and the link.
            if (news.getLink() == null) {
                newsMessage = news.getMessage().substring(0, 2000) + "...\n<< " + getActivity().getResources().getString(StringRes.app_name) + " >>";
            } else {
                newsMessage = news.getMessage().substring(0, 2000) + "...\n<< " + getActivity().getResources().getString(StringRes.app_name) + " >>\n\n\n" + news.getLink();
            }
        } else {
            if (news.getLink() == null) {
                newsMessage = news.getMessage() + "\n<< " + getActivity().getResources().getString(StringRes.app_name) + " >>";
            } else {
                newsMessage = news.getMessage() + "\n<< " + getActivity().getResources().getString(StringRes.app_name) + " >>\n\n\n" + news.getLink();
            }
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, newsMessage);
        intent.setType("text/plain");
        // The text/plain ACTION_SEND intent is started directly, without a chooser; startActivity
        // throws ActivityNotFoundException when no app handles it.
        getActivity().startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no saved state, position, fragmentTitle and news keep their earlier values.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("mPos");
            fragmentTitle = savedInstanceState.getString("fragmentTitle");
            news = (NewsData.NewsItem) savedInstanceState.getSerializable("mNews");
        }
        // appName and appIcon are filled from App.appId and App.apiUrl, and the theme and labels
        // also come from App on every call.
        appName = App.appId;
        appIcon = App.apiUrl;
        config = App.theme;
        strings = App.labels;

        // rootView comes from onCreateView, so the view must exist before onActivityCreated builds
        // the header and toolbar.
        applyTheme(rootView, config, fragmentTitle);

        setupToolbar(rootView, fragmentTitle);

        // A new dialog is created on each onActivityCreated; setCancelable(true) lets the user
        // dismiss it with back.
        loadingDialog = new LoadingDialog2(getActivity(), 5).setTitleText("Loading");
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        App.imageLoader.load(news.getFullPicture()).into(videoImage, new ImageLoadCallback() {
            @Override
            public void onError(Exception e) {

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On failure the title stays hidden, yet bindContent still sets its text and the
                // more button.
                titleText.setVisibility(View.GONE);
                bindContent();
            }

            @Override
            public void onSuccess() {

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                titleText.setVisibility(View.VISIBLE);

                Bitmap icon = BitmapFactory.decodeResource(videoImage.getResources(), DrawableIds.fullscreen);
                // Color.parseColor throws IllegalArgumentException if the theme's Header_Font
                // string is not a valid color.
                fullscreenImage.setImageBitmap(AppUtils.tintBitmap(icon, Color.parseColor(config.getColorString("Header_Font"))));
                fullscreenImage.bringToFront();
                bindContent();

                videoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackInfo.Builder trackInfoBuilder = new TrackInfo.Builder();
                        // Uri.parse does no validation, so the video URL is passed on as given; a
                        // null URL would throw here.
                        trackInfoBuilder.setUri(Uri.parse(news.getVideoUrl()));

                        Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        List<TrackInfo> tracks = new ArrayList<>();
                        tracks.add(trackInfoBuilder.build());
                        // IntentUtil adds the one-track list to the intent before it is started.
                        IntentUtil.addToIntent(tracks, intent);
                        startActivity(intent);
                    }
                });
            }

            // Shared by both load outcomes, and it runs after the dialog is dismissed.
            public final void bindContent() {

                titleText.setTypeface(App.typeface);
                titleText.setTextColor(config.getColor("Font_main"));
                titleText.setText(news.getMessage() + "\n\n\n");

                // Without a button URL, the button and shadow stay INVISIBLE as set in
                // onCreateView and still take their layout space.
                if (news.getButtonUrl() != null) {
                    buttonShadow.setBackgroundColor(config.getColor("Location_Bg"));
                    // The label comes from strings keyed by the language stored in prefs, so
                    // onCreate must have set prefs first.
                    moreButton.setText(strings.translate(AppUtils.getLanguage(prefs), "@news_btn_more"));
                    moreButton.setTextColor(config.getColor("Button_Pri_Font"));
                    moreButton.setButtonColor(config.getColor("Button_Pri"));
                    moreButton.setShadowColor(config.getColor("Button_Sdw"));
                    moreButton.setShadowEnabled(true);
                    moreButton.setShadowHeight(4);
                    moreButton.setCornerRadius(12);
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener from setNews is replaced by the current activity at
                            // click time; getActivity() is null once detached, which skips
                            // navigation, and an activity that is not a FragmentHost makes the
                            // cast throw.
                            listener = (FragmentHost) getActivity();
                            if (listener != null) {
                                FragmentPage f = FragmentPage.newInstance(news.getButtonUrl(), config.getColor("Header_Font"), config.getColor("Header"));
                                listener.showFragment(true, f, 0);
                            }
                        }
                    });
                    moreButton.setVisibility(View.VISIBLE);
                    buttonShadow.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Ignores all activity results; nothing is forwarded to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bindContent reads prefs to pick the label language.
        prefs = getActivity().getSharedPreferences(getActivity().getString(StringRes.KEY), Context.MODE_PRIVATE);

        // Relies on loadingDialog and titleText, which onActivityCreated and onCreateView create
        // later, so it must only fire after both.
        onPreparedListener = new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer jmp) {
                jmp.start();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                titleText.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = inflater.inflate(LayoutIds.news_feed_item_vlive, container, false);

        rootView.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorIds.white));

        videoImage = (ImageView) rootView.findViewById(ViewIds.videoImage);
        fullscreenImage = (ImageView) rootView.findViewById(ViewIds.fullscreen);
        videoFrame = (LinearLayout) rootView.findViewById(ViewIds.video_frame_layout);
        titleText = (TextView) rootView.findViewById(ViewIds.TitleText);
        // LinkMovementMethod makes links inside the message text clickable.
        titleText.setMovementMethod(LinkMovementMethod.getInstance());
        // Starts GONE so no title shows until the picture load succeeds.
        titleText.setVisibility(View.GONE);

        buttonShadow = rootView.findViewById(ViewIds.buttonShadow);
        moreButton = rootView.findViewById(ViewIds.moreButton);
        moreButton.setVisibility(View.INVISIBLE);
        buttonShadow.setVisibility(View.INVISIBLE);

        return rootView;
    }
}
