/*
 * Shows one video from a passed-in video object in a YouTube player view under a themed toolbar,
 * with the title and description below it. onCreate reads the theme and video extras, builds the
 * toolbar and status bar from theme colors, then starts the player, which loads the video once
 * ready. A full-screen listener changes orientation, action bar visibility and the helper's window
 * state together. The lifecycle methods pause the player when the screen is left and release it on
 * destroy.
 */
package com.dralevan.view.video;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenbetix.como.library.App;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;

import unnamed.AppUtils;
import unnamed.DrawableIds;
import unnamed.FullScreenListener;
import unnamed.FullscreenHelper;
import unnamed.LayoutIds;
import unnamed.PlayerReadyListener;
import androidx.appcompat.app.ActionBar;
import unnamed.ThemeConfig;
import unnamed.VideoResponse;
import unnamed.ViewIds;

public class VideoItemView extends AppCompatActivity {
    public FullscreenHelper fullscreenHelper;
    public Toolbar toolbar;
    public TextView titleText;
    public YouTubePlayerView youTubePlayerView;
    public String videoId;
    public VideoResponse.VideoInfo videoObject;
    public ThemeConfig themeObject;
    public int videoPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // videoPos comes from the "Video Pos" extra, defaulting to 0, and is only stored on the
        // activity.
        videoPos = getIntent().getIntExtra("Video Pos" ,0);
        AppUtils.logWebAction("Oncreate","Before ThemeObject");
        themeObject = getIntent().getExtras().getParcelable("ThemeObject");
        AppUtils.logWebAction("Oncreate","After ThemeObject");
        videoObject = (VideoResponse.VideoInfo) getIntent().getExtras().getSerializable("VideoObject");
        AppUtils.logWebAction("Oncreate","After VideoObject");
        fullscreenHelper = new FullscreenHelper(this);

        setContentView(LayoutIds.fullscreen_demo);
        this.toolbar = (Toolbar) findViewById(ViewIds.toolbar);

        TextView toolbar_title = (TextView) toolbar.findViewById(ViewIds.toolbar_title);
        toolbar_title.setMaxLines(2);

        setSupportActionBar(toolbar);

        toolbar_title.setText(videoObject.getTitle());

        // Header_Font colors the title text and Header colors the toolbar background, so both
        // follow the same passed theme object.
        toolbar_title.setTextColor(themeObject.getColor("Header_Font"));
        toolbar_title.setTypeface(App.typeface);

        toolbar.setBackgroundColor(themeObject.getColor("Header"));

        ActionBar actionBar = getSupportActionBar();
        // Only the app id "com.zenbetix.sports.reformabit" gets the stat_back arrow; every other
        // app gets the left arrow, both scaled to 60 percent.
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

        // Status bar coloring is available only from Lollipop on. The header color string is
        // parsed and darkened, so the bar sits a shade below the toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int darkerShade = Color.parseColor(themeObject.getColorString("Header"));
            getWindow().setStatusBarColor(AppUtils.darkenColor(darkerShade));
        }


        youTubePlayerView = (YouTubePlayerView) findViewById(ViewIds.youtube_player_view);
        findViewById(ViewIds.TitleText);

        titleText = (TextView) findViewById(ViewIds.TitleText);

        videoId = videoObject.getVideoId();

        titleText.setTextColor(themeObject.getColor("Font_main"));
        // The body joins title and description with blank lines and puts a plus sign before the
        // description.
        titleText.setText(videoObject.getTitle() + "\n\n" + "+" + videoObject.getDescription() + "\n\n\n");


        // The video is loaded only from the ready callback, at start time 0, so it is requested
        // once the player reports it is set up.
        youTubePlayerView.initialize(new PlayerReadyListener() {

            @Override
            public void onReady() {
                youTubePlayerView.loadVideo(videoId, 0);
            }
        }, true);


        youTubePlayerView.addFullScreenListener(new FullScreenListener() {
            @Override
            public void onEnterFullScreen() {
                // change the app orientation to landscape & hide the action bar
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                VideoItemView.this.getSupportActionBar().hide();

                // Orientation and action bar change first, then the helper switches the window;
                // exit reverses the same three steps.
                fullscreenHelper.enterFullScreen();
            }

            @Override
            public void onExitFullScreen() {
                // set the app orientation to portrait & show the action bar
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                VideoItemView.this.getSupportActionBar().show();

                fullscreenHelper.exitFullScreen();
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppUtils.logWebAction("item.getItemId()", item.getItemId() + "");
        // Only the toolbar's up arrow is handled, by acting like back. Every item still returns
        // true, so the selection is always reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pausing here stops playback when the screen leaves the foreground. The null check covers
        // a pause that comes before the player view was found.
        if (youTubePlayerView != null) {
            youTubePlayerView.pause();
        }

    }
}
