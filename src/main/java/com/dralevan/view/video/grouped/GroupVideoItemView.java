/*
 * Shows one video in a YouTube player view under a themed toolbar, with the video's title,
 * description and a time line in separate text views. onCreate needs the theme and video objects
 * in the intent extras. It styles the toolbar and status bar, fills the texts, then starts the
 * player, which loads the video in its ready callback. A full-screen listener flips orientation
 * and the action bar and asks the helper to enter or leave full screen. onDestroy releases the
 * player and drops the helper.
 */
package com.dralevan.view.video.grouped;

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

public class GroupVideoItemView extends AppCompatActivity {
    public Toolbar toolbar;
    public FullscreenHelper fullscreenHelper;
    public TextView titleText;
    public TextView bodyText;
    public TextView timeText;
    public YouTubePlayerView youTubePlayerView;
    public String videoId;
    public VideoResponse.VideoInfo videoObject;
    public ThemeConfig themeObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras is used without a null check, so both extras are expected whenever this screen
        // is started.
        themeObject = getIntent().getExtras().getParcelable("ThemeObject");
        videoObject = (VideoResponse.VideoInfo) getIntent().getExtras().getSerializable("VideoObject");
        fullscreenHelper = new FullscreenHelper(this);

        setContentView(LayoutIds.reformabit_fullscreen_demo);
        this.toolbar = (Toolbar) findViewById(ViewIds.toolbar);

        TextView toolbar_title = (TextView) toolbar.findViewById(ViewIds.toolbar_title);

        setSupportActionBar(toolbar);

        // The same title is shown both in the toolbar and in the title text view below the player.
        toolbar_title.setText(videoObject.getTitle());

        toolbar_title.setTextColor(themeObject.getColor("Header_Font"));
        toolbar_title.setTypeface(App.typeface);

        toolbar.setBackgroundColor(themeObject.getColor("Header"));

        ActionBar actionBar = getSupportActionBar();
        // The "com.zenbetix.sports.reformabit" app id gets the stat_back icon; every other id gets
        // the left arrow, both at 60 percent scale.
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
        // From Lollipop on, the status bar takes a darkened version of the Header color, parsed
        // from its string form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int darkerShade = Color.parseColor(themeObject.getColorString("Header"));
            getWindow().setStatusBarColor(AppUtils.darkenColor(darkerShade));
        }

        youTubePlayerView = (YouTubePlayerView) findViewById(ViewIds.youtube_player_view);
        titleText = (TextView) findViewById(ViewIds.TitleText);
        bodyText = (TextView) findViewById(ViewIds.BodyText);
        timeText = (TextView) findViewById(ViewIds.TimeText);

        videoId = videoObject.getVideoId();

        titleText.setText(videoObject.getTitle());
        bodyText.setText(videoObject.getDescription());
        timeText.setText("\n\n\n");

        // The video id is loaded from the ready callback, starting at 0, so the load waits until
        // the player is set up.
        youTubePlayerView.initialize(new PlayerReadyListener() {

            @Override
            public void onReady() {
                youTubePlayerView.loadVideo(videoId, 0);
            }
        }, true);


        // Entering full screen locks landscape, hides the action bar and hands the window to the
        // helper. Leaving locks portrait and undoes both, in the same order.
        youTubePlayerView.addFullScreenListener(new FullScreenListener() {
            @Override
            public void onEnterFullScreen() {
                // change the app orientation to landscape & hide the action bar
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                GroupVideoItemView.this.getSupportActionBar().hide();
                fullscreenHelper.enterFullScreen();
            }

            @Override
            public void onExitFullScreen() {
                // set the app orientation to portrait & show the action bar
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                GroupVideoItemView.this.getSupportActionBar().show();
                fullscreenHelper.exitFullScreen();

            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This screen has no onPause override, so this release is its only player cleanup.
        if (youTubePlayerView != null) {
            youTubePlayerView.release();
        }
        fullscreenHelper = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppUtils.logWebAction("item.getItemId()", item.getItemId() + "");
        // The up arrow acts as back; every item returns true, marking it as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

}
