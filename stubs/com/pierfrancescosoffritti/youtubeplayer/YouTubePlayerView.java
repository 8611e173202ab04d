/*
 * Stand-in for the YouTube player view, which can't be had here (it plays through YouTube's web
 * player): a dark panel that shows the loaded video's id, reports ready, plays, pauses, and toggles
 * full screen when tapped.
 */
package com.pierfrancescosoffritti.youtubeplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.FullScreenListener;
import unnamed.PlayerReadyListener;

public class YouTubePlayerView extends TextView {
    public final List<FullScreenListener> fullScreenListeners = new ArrayList<>();
    public String videoId;
    public boolean playing, fullScreen, released;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(30, 30, 30));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Video");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
    }

    /**
     * handleNetworkEvents is ignored; the real view registers a network receiver for it.
     */
    public void initialize(final PlayerReadyListener listener, boolean handleNetworkEvents) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    listener.onReady();
                }
            }
        });
    }

    /**
     * startSeconds is ignored; the real player starts the video there.
     */
    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        playing = true;
        setText("\u25B6 " + videoId);
    }

    public void pause() {
        playing = false;
        setText("\u275A\u275A " + videoId);
    }

    public void release() {
        released = true;
        playing = false;
    }

    public void addFullScreenListener(FullScreenListener listener) {
        fullScreenListeners.add(listener);
    }

    public void toggleFullScreen() {
        fullScreen = !fullScreen;
        for (FullScreenListener listener : fullScreenListeners) {
            if (fullScreen) {
                listener.onEnterFullScreen();
            } else {
                listener.onExitFullScreen();
            }
        }
    }
}
