/*
 * Plays one video by id in a YouTube player view under a themed toolbar and shows its title and
 * expiry date. Below that sits a two-page pager toggled by two buttons: page 0 is built from the
 * description, and page 1 is a talk fragment given the video id and app id. All content comes from
 * string extras plus a theme object. onCreate builds the header, player and pager in that order,
 * and the player loads the video once ready. onSaveInstanceState writes a marker, so a recreated
 * instance gets a non-null saved state and calls back at its start.
 */
package com.dralevan.view.video.myVideo;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbetix.como.library.App;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;

import info.hoang8f.widget.FButton;

import unnamed.AppUtils;
import unnamed.ColorIds;
import unnamed.DrawableIds;
import unnamed.FullScreenListener;
import unnamed.FullscreenHelper;
import unnamed.LayoutIds;
import unnamed.PlayerReadyListener;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import unnamed.ThemeConfig;
import unnamed.VideoListFragment;
import unnamed.VoiceTalkFragment;
import unnamed.ViewIds;

public class MyVideoItemView extends AppCompatActivity {
    public YouTubePlayerView youTubePlayerView;
    public FButton leftButton;
    public FButton rightButton;
    public TextView titleText;
    public TextView expDateText;
    public String videoId;
    public String appId;
    public FullscreenHelper fullscreenHelper;
    public String expiryDate;
    public String thumbnails;
    public String videoTitle;
    public String videoDescription;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public FButton leftNavButton;
    public FButton rightNavButton;

    public ThemeConfig themeObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leave the screen when it is recreated from a saved state.
        if(savedInstanceState != null)
        {
            onBackPressed();
        }
        // When the keyboard opens, the window is panned rather than resized, so the layout above
        // the focused field is not squeezed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Each string extra may be absent and then stays null; for example, a missing expiry date
        // shows as "null" after the label.
        videoId = getIntent().getStringExtra("VideoId");
        appId = getIntent().getStringExtra("appId");
        expiryDate = getIntent().getStringExtra("VideoExpiryDate");
        thumbnails = getIntent().getStringExtra("VideoThumbnails");
        videoTitle = getIntent().getStringExtra("VideoTitle");
        videoDescription = getIntent().getStringExtra("VideoDescription");

        // The theme object is required, because every header, title and status bar color below is
        // read from it.
        themeObject = getIntent().getExtras().getParcelable("ThemeObject");
        fullscreenHelper = new FullscreenHelper(this);
        setContentView(LayoutIds.fullscreen_demo_reformabit);
        this.toolbar = (Toolbar) findViewById(ViewIds.toolbar);

        TextView toolbar_title = (TextView) toolbar.findViewById(ViewIds.toolbar_title);
        toolbar_title.setMaxLines(2);

        setSupportActionBar(toolbar);

        toolbar_title.setText(videoTitle);

        toolbar_title.setTextColor(themeObject.getColor("Header_Font"));
        toolbar_title.setTypeface(App.typeface);

        toolbar.setBackgroundColor(themeObject.getColor("Header"));

        ActionBar actionBar = getSupportActionBar();
        // The "com.zenbetix.sports.reformabit" app id gets the stat_back icon; every other id gets
        // the left arrow, both scaled to 60 percent.
        switch (AppUtils.getAppIdFromContext(this)) {
            case "com.zenbetix.sports.reformabit":
                actionBar.setHomeAsUpIndicator(AppUtils.scaledDrawableFromResource(getResources(), DrawableIds.stat_back, 0.6f, 0.6f));
                break;
            default:
                actionBar.setHomeAsUpIndicator(AppUtils.scaledDrawableFromResource(getResources(), DrawableIds.left, 0.6f, 0.6f));
                break;
        }
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        // On Lollipop and later, the status bar shows the Header color darkened through AppUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int darkerShade = Color.parseColor(themeObject.getColorString("Header"));
            getWindow().setStatusBarColor(AppUtils.darkenColor(darkerShade));
        }
        youTubePlayerView = (YouTubePlayerView) findViewById(ViewIds.youtube_player_view);
        titleText = (TextView) findViewById(ViewIds.TitleText);
        expDateText = (TextView) findViewById(ViewIds.expDate);
        leftButton = (FButton) findViewById(ViewIds.leftButton);
        // Both buttons take fixed color resources, not theme colors, so they look the same under
        // every theme.
        leftButton.setButtonColor(ContextCompat.getColor(this, ColorIds.fbutton_color_reformabit));
        leftButton.setShadowColor(ContextCompat.getColor(this, ColorIds.fbutton_shadowcolor_reformabit));
        rightButton = (FButton) findViewById(ViewIds.rightButton);
        rightButton.setButtonColor(ContextCompat.getColor(this, ColorIds.fbutton_color_reformabit));
        rightButton.setShadowColor(ContextCompat.getColor(this, ColorIds.fbutton_shadowcolor_reformabit));

        viewPager = (ViewPager) findViewById(ViewIds.viewpager);
        // A limit of 1 keeps the one neighbouring page alive, which with two pages means both stay
        // created while switching.
        viewPager.setOffscreenPageLimit(1);
        VideoPagerAdapter adapter = new VideoPagerAdapter(getSupportFragmentManager());


        viewPager.setAdapter(adapter);


        titleText.setTextColor(themeObject.getColor("Font_main"));
        titleText.setText(videoTitle);
        expDateText.setTextColor(themeObject.getColor("Font_main"));
        expDateText.setText("到期日: " + expiryDate);
        // Loading runs in the ready callback, at 0, so the video is requested only once the player
        // is set up.
        youTubePlayerView.initialize(new PlayerReadyListener() {

            @Override
            public void onReady() {
                youTubePlayerView.loadVideo(videoId, 0);
            }
        }, true);


        // Full screen swaps to landscape, hides the action bar and lets the helper change the
        // window; exiting reverses each step.
        youTubePlayerView.addFullScreenListener(new FullScreenListener() {
            @Override
            public void onEnterFullScreen() {
                // change the app orientation to landscape & hide the action bar
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                MyVideoItemView.this.getSupportActionBar().hide();

                fullscreenHelper.enterFullScreen();
            }

            @Override
            public void onExitFullScreen() {
                // set the app orientation to portrait & show the action bar
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                MyVideoItemView.this.getSupportActionBar().show();
                fullscreenHelper.exitFullScreen();

            }
        });

        // These look up the same view ids as leftButton and rightButton, so the nav fields refer
        // to those two buttons, and their clicks select page 0 and page 1.
        leftNavButton = (FButton) findViewById(ViewIds.leftButton);
        leftNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                viewPager.setCurrentItem(0, true);
            }
        });

        rightNavButton = (FButton) findViewById(ViewIds.rightButton);
        rightNavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                viewPager.setCurrentItem(1, true);
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release runs without a null check, relying on onCreate having found the player view.
        youTubePlayerView.release();

    }

    /**
     * The up arrow goes back; every item reports true as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppUtils.logWebAction("item.getItemId()", item.getItemId() + "");
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    /**
     * Fixed two-page adapter whose pages are built from the activity's fields when first
     * requested, so those fields must be set before the adapter is attached. Positions other than
     * 0 and 1 return null.
     */
    public class VideoPagerAdapter extends FragmentPagerAdapter {

        public int pageCount = 2;


        public VideoPagerAdapter( FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {

            return pageCount;

        }


        @Override
        public Fragment getItem(int position) {
            switch(position) {
                case 0:
                    return VideoListFragment.newInstance(videoDescription, "");
                case 1:
                    // The talk page is created directly and given the video id and app id, so it
                    // follows whichever video this screen opened.
                    VoiceTalkFragment vt = new VoiceTalkFragment();
                    vt.setTalkInfo(videoId, appId);
                    return vt;
                default:

                    return null;
            }

        }

    }


    @Override
    public void onSaveInstanceState(Bundle tempBundle) {
        // Marks the state as saved so a recreated screen closes itself.
        tempBundle.putString("saved", "saved");

        super.onSaveInstanceState(tempBundle);


    }
}
