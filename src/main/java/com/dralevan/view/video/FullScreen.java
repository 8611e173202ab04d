/*
 * Plays a video from a URL full screen in a fixed orientation, resuming from a passed start time
 * and handing the reached position back when it closes. onCreate reads the extras and shows a
 * cancellable loading dialog. The prepared listener then dismisses the dialog, starts playback and
 * seeks. finish returns the position under "currenttime", the same key used for the input.
 */
package com.dralevan.view.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import unnamed.LayoutIds;
import unnamed.ViewIds;

public class FullScreen extends Activity {
    public VideoView videoView = null;
    public int currentTime = 0;
    public String videoUrl = "";
    public ProgressDialog progressDialog;
    public String orientationMode;

    /**
     * Puts the current playback position, in milliseconds, into the result so the caller can
     * resume from it. This runs on every close path, back included.
     */
    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("currenttime",videoView.getCurrentPosition());
        setResult(Activity.RESULT_OK,returnIntent);
        super.finish();
    }

    @Override
    public void onBackPressed() {

        progressDialog.dismiss();
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Get intent parameters here.
        Bundle extras = getIntent().getExtras();
        // Without extras, orientationMode stays null and the screen opens in portrait.
        if(extras != null)
        {
            currentTime = extras.getInt("currenttime",0);
            videoUrl = extras.getString("Url");
            orientationMode = extras.getString("mode");
        }



        // Lock the orientation to the requested mode.
        if("landscape".equals(orientationMode)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }


        setContentView(LayoutIds.full);
        // The dialog is indeterminate and cancellable, so the user can close it before the video
        // is prepared. onPrepared and onBackPressed both dismiss it again.
        progressDialog = ProgressDialog.show(FullScreen.this, "", "Loading...",true);
        progressDialog.setCancelable(true);

        videoView= findViewById(ViewIds.VideoViewfull);
        MediaController mc = new MediaController(this);
        mc.setAnchorView(videoView);

        Uri uri = Uri.parse(videoUrl);
        videoView.setMediaController(mc);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressDialog.dismiss();
                videoView.start();
                // Seeking after start moves playback to the passed time; for example, 30000
                // resumes 30 seconds in. With no extra the time is 0 and playback starts from the
                // beginning.
                videoView.seekTo(currentTime);
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        if(videoView != null) {
            videoView.pause();
        }
    }
}
