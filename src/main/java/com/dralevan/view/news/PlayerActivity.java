/*
 * Builds a full-screen VideoView with playback controls in code, plays the first track the intent
 * carries, and pauses playback when the activity goes to the background.
 */
package com.dralevan.view.news;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.List;

import unnamed.IntentUtil;
import unnamed.TrackInfo;

/** Plays the news video (a stream such as a live .m3u8) that its intent carries, full screen. */
public class PlayerActivity extends Activity {
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        // Only the first track is played; an empty list leaves the view with no video set.
        List<TrackInfo> tracks = IntentUtil.createFromIntent(getIntent());
        if (!tracks.isEmpty()) {
            videoView.setVideoURI(tracks.get(0).uri);
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }
}
