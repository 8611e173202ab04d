/*
 * Declares the contract a media player exposes: playback control such as play-when-ready, shuffle,
 * repeat and seeking; queries for the timeline, tracks, windows, position, duration and errors;
 * and access to audio, video and text components through nested interfaces. Listener callbacks are
 * grouped in EventListener. None of the interfaces here carries default methods, so an implementer
 * supplies every member, deprecated ones included.
 */
package unnamed;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import java.util.List;

/** A media player interface. */
public interface Player {

    /** Receives notifications from the player. */
    interface EventListener {

        /**
         * Four of EventListener's eighteen methods are deprecated, yet all of them must still be
         * implemented.
         */
        @Deprecated
        void g(boolean playWhenReady);

        void onTimelineChanged(Timeline timeline, int reason);

        void G(int reason);

        void H(boolean playWhenReady, int reason);

        void L(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void S(boolean playWhenReady);

        void O(boolean isLoading);

        void Y(boolean value);

        void d(PlaybackError playbackError);

        @Deprecated
        void f(boolean avoidingBackaudio, int state);

        void e(int mode);

        void h(int value);

        /**
         * Overloads onTimelineChanged with an extra manifest argument; both overloads are
         * abstract, so implementers define each one.
         */
        @Deprecated
        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void o(PlayerException error);

        void q(int state);

        void s(boolean shuffleModeEnabled);

        @Deprecated
        void v();

        void w(TrackInfo trackInfo, int reason);
    }

    /**
     * Every parameter type here occurs in exactly two methods, except VideoOutputRenderer, which
     * occurs in one.
     */
    interface VideoListener {

        void A(VideoSizeListener listener);

        void F(VideoOutputRenderer renderer);

        void H(SurfaceView surfaceView);

        void I(SurfaceView surfaceView);

        void U(TextureView textureView);

        void Y(VideoFrameListener listener);

        void a(Surface surface);

        void a0(VideoFrameListener listener);

        void b(VideoMotionListener listener);

        void c(VideoSizeListener listener);

        void p(Surface surface);

        void u(VideoMotionListener listener);

        void z(TextureView textureView);
    }

    /**
     * Cues come back as a List from getCurrentCues(). The other two methods take a CueGroup.
     */
    interface TextOutput {
        List<Cue> getCurrentCues();

        void J(CueGroup cueGroup);

        void M(CueGroup cueGroup);
    }

    interface AudioComponent
    {
        float getVolume();
    }

    Looper getApplicationLooper();

    void R(EventListener eventListener);

    void E(EventListener eventListener);

    int N();

    boolean isCurrentWindowSeekable();

    boolean Q();

    void setPlayWhenReady(boolean playWhenReady);

    int K();

    void setShuffleModeEnabled(boolean shuffleModeEnabled);

    boolean isPlayingAd();

    void setRepeatMode(int repeatMode);

    boolean v();

    int getNextWindowIndex();

    long l();

    int B();

    int getCurrentWindowIndex();

    int G();

    /**
     * The audio, text and video getters return the nested interfaces declared above.
     */
    AudioComponent getAudioComponent();

    TextOutput getTextComponent();

    void f(List<TrackInfo> trackInfo, int extra, long position);

    int t();

    PlaybackError d();

    void e(PlaybackError playbackError);

    /**
     * getPlayerError returns PlayerException, a separate type from the PlaybackError used
     * elsewhere in this interface.
     */
    PlayerException getPlayerError();

    TrackGroupArray getCurrentTrackGroups();

    VideoListener getVideoComponent();

    TrackSelectionArray getCurrentTrackSelections();

    Timeline getCurrentTimeline();

    /**
     * Takes a window index together with a position in milliseconds.
     */
    void seekTo(int windowIndex, long positionMs);

    int X(int index);

    long getDuration();

    boolean hasNext();

    boolean hasPrevious();

    long S();

    TrackSelector s();

    int w();

    long k();

    long getCurrentPosition();

    int getPreviousWindowIndex();

    boolean o();

    int r();
}
