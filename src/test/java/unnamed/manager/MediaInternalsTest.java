/*
 * Unit tests that drive media-playback pieces directly under Robolectric: a renderer fed by a
 * list-backed sample stream, a trimming audio processor fed by synthetic stereo frames, a WAV
 * type-code mapper, playback controls acting on a proxy player that records its calls, a listener
 * helper and a wake-lock manager. The small fakes (ListStream, VideoRenderer, frames, timeline,
 * player) build the inputs, and each assertion pins an exact number or call that the piece under
 * test must produce. Every test builds its own objects, so nothing is shared between tests and
 * they can run in any order.
 */
package unnamed.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AudioProcessor;
import unnamed.BaseRenderer;
import unnamed.Callbacks;
import unnamed.DecoderInputBuffer;
import unnamed.DefaultPlaybackControl;
import unnamed.Player;
import unnamed.PlayerListenerHelper;
import unnamed.SampleStream;
import unnamed.SessionHolder;
import unnamed.Timeline;
import unnamed.TrimmingAudioProcessor;
import unnamed.TypeMapper;
import unnamed.WakeLockManager;

/** The renderer, the audio processors, the playback controls and the wake lock. */
@RunWith(RobolectricTestRunner.class)
public class MediaInternalsTest {

    /** A stream of a format, then samples at the given times. */
    static class ListStream implements SampleStream {
        /**
         * Sample times still waiting to be read, in order. readData and skipData both remove from
         * the front, and an empty list is what makes readData report end of stream.
         */
        final List<Long> times = new ArrayList<>();
        /**
         * Set by the first read so that later reads deliver samples instead of handing out the
         * format again.
         */
        boolean formatRead;

        @Override
        public void maybeThrowError() {
        }

        @Override
        public int readData(SessionHolder holder, DecoderInputBuffer buffer, boolean formatRequired) {
            // The first read, and any read that asks for the format, sets a format of
            // Callbacks(1000) on the holder and returns -5 without touching the buffer. The
            // renderer test reads that 1000 back as 1500 once the renderer's 500 offset is added.
            if (formatRequired || !formatRead) {
                formatRead = true;
                holder.callbacks = new Callbacks(1000);
                return -5;
            }
            // With the list empty the buffer is marked end of stream and given time 0. Otherwise
            // the front time is taken off the list. Either way the read returns -4.
            buffer.endOfStream = times.isEmpty();
            buffer.timeUs = buffer.endOfStream ? 0 : times.remove(0);
            return -4;
        }

        @Override
        public int skipData(long positionUs) {
            int skipped = 0;
            // Drops every sample at or before the position and counts them. For example, skipping
            // to 20 with [20, 30] left removes one sample and returns 1.
            while (!times.isEmpty() && times.get(0) <= positionUs) {
                times.remove(0);
                skipped++;
            }
            return skipped;
        }

        @Override
        public boolean isReady() {
            // The stream is ready only while samples remain, so it is never ready in the state
            // where readData would report end of stream.
            return !times.isEmpty();
        }
    }

    /**
     * A renderer with nothing of its own beyond a name and a fixed format-support answer, so the
     * test exercises only the base class's state handling and stream reading.
     */
    static class VideoRenderer extends BaseRenderer {
        VideoRenderer() {
            super(2);
        }

        @Override
        public void onStreamFormatsChanged(Callbacks[] formats, long startPositionUs, long offsetUs) {
        }

        @Override
        public void onStreamChanged(long positionUs, boolean joining) {
        }

        @Override
        public void onDisabled() {
        }

        @Override
        public String getName() {
            return "video";
        }

        @Override
        public int supportsFormat(Callbacks format) {
            // Returned for every format. The renderer exception built later reports 3, not this
            // whole value.
            return 0b1011;
        }
    }

    @Test
    public void rendererReadsItsStreamThroughItsStates() throws Exception {
        VideoRenderer renderer = new VideoRenderer();
        ListStream stream = new ListStream();
        stream.times.addAll(Arrays.asList(10L, 20L, 30L));
        // start is refused with IllegalStateException until the renderer has been enabled.
        try {
            renderer.start();
            fail("a disabled renderer started");
        } catch (IllegalStateException expected) {
        }
        // Enables the renderer with the list stream and a last argument of 500. That 500 shows up
        // below as a shift added to what the stream returns: the format's 1000 becomes 1500 and
        // the sample at 10 becomes 510.
        renderer.enable(null, new Callbacks[] {new Callbacks(0)}, stream, 0, false, true, 0, 500);
        renderer.start();
        // getState reports 2 once started, and 0 after disable further down.
        assertEquals(2, renderer.getState());

        SessionHolder holder = renderer.getFormatHolder();
        DecoderInputBuffer buffer = new DecoderInputBuffer();
        // The first read through the renderer yields the format. The second read yields the first
        // sample, shifted by 500.
        assertEquals(-5, renderer.readSource(holder, buffer, false));
        assertEquals(1500, holder.callbacks.subsampleOffsetUs);
        assertEquals(-4, renderer.readSource(holder, buffer, false));
        assertEquals(510, buffer.timeUs);
        // The skip position is brought back by the 500 shift before it reaches the stream: 520
        // becomes 20. That drops only the sample at 20 from [20, 30], so 1 is returned.
        assertEquals(1, renderer.skipSource(520));
        assertEquals(-4, renderer.readSource(holder, buffer, false));
        // The reading position follows the last sample read: 30 plus 500.
        assertEquals(530, renderer.getReadingPositionUs());
        // With the list now empty, the stream flags end of stream and returns -4, yet the renderer
        // answers -3 for this read.
        assertEquals(-3, renderer.readSource(holder, buffer, false));
        // After the current stream is marked final, isReadingAndDataAvailable returns true.
        renderer.setCurrentStreamFinal();
        assertTrue(renderer.isReadingAndDataAvailable());
        assertEquals(3, renderer.createRendererException(new Exception(), holder.callbacks).rendererFormatSupport);

        renderer.stop();
        renderer.disable();
        assertEquals(0, renderer.getState());
        // disable drops the stream and clears the final flag as well as the state.
        assertTrue(renderer.getStream() == null && !renderer.isCurrentStreamFinal());
        renderer.reset();
    }

    /**
     * Builds count interleaved stereo frames of 16-bit samples in native byte order, 4 bytes per
     * frame. Both channels of frame i hold i, so the surviving values show which frames got
     * through. flip readies the buffer for reading.
     */
    static ByteBuffer frames(int count) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder());
        for (short i = 0; i < count; i++) {
            buffer.putShort(i).putShort(i);
        }
        buffer.flip();
        return buffer;
    }

    /**
     * Reads the left sample of each 4-byte frame and skips the right one. This consumes the buffer
     * it is given.
     */
    static short[] firstChannel(ByteBuffer output) {
        short[] samples = new short[output.remaining() / 4];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = output.getShort();
            output.getShort();
        }
        return samples;
    }

    @Test
    public void trimmingDropsFramesAtBothEndsAndCountsThem() throws Exception {
        TrimmingAudioProcessor trimming = new TrimmingAudioProcessor();
        AudioProcessor.AudioFormat stereo = new AudioProcessor.AudioFormat(44100, 2, 2);
        // Two frames are trimmed from the start and one from the end.
        trimming.setTrimFrameCount(2, 1);
        // configure returns an accepted format unchanged, and flush follows before any input is
        // queued.
        assertEquals(stereo, trimming.configure(stereo));
        trimming.flush();
        // Of frames 0 to 9, frames 0 and 1 are dropped and frame 9 is not output. That leaves the
        // seven frames 2 to 8.
        trimming.queueInput(frames(10));
        assertArrayEquals(new short[] {2, 3, 4, 5, 6, 7, 8}, firstChannel(trimming.getOutput()));

        trimming.configure(new AudioProcessor.AudioFormat(44100, 1, 2));
        // After a switch to one channel and end of stream, nothing more is output. The trimmed
        // count reaches 3: the two start frames plus the one end frame.
        trimming.queueEndOfStream();
        assertEquals(0, trimming.getOutput().remaining());
        assertTrue(trimming.isEnded());
        assertEquals(3, trimming.getTrimmedFrameCount());

        try {
            // A format with an encoding of 3 is refused with UnhandledAudioFormatException rather
            // than configured.
            trimming.configure(new AudioProcessor.AudioFormat(44100, 2, 3));
            fail("8-bit audio was taken");
        } catch (AudioProcessor.UnhandledAudioFormatException expected) {
        }
    }

    @Test
    public void wavTypeCodesMapToPcmEncodings() {
        // The same type code can map differently by bit depth. Type 1 at 16 bits gives 2, 65534 at
        // 24 bits gives 0x20000000 and type 3 at 32 bits gives 4, while type 3 at 16 bits and type
        // 2 give 0.
        assertEquals(2, TypeMapper.mapTypeCode(1, 16));
        assertEquals(0x20000000, TypeMapper.mapTypeCode(65534, 24));
        assertEquals(4, TypeMapper.mapTypeCode(3, 32));
        assertEquals(0, TypeMapper.mapTypeCode(3, 16));
        assertEquals(0, TypeMapper.mapTypeCode(2, 16));
    }

    /**
     * A timeline of the given window count. Every window is seekable and carries a manifest naming
     * its index, such as "manifest 1".
     */
    static Timeline timeline(final int windows) {
        return new Timeline() {
            @Override
            public int getWindowCount() {
                return windows;
            }

            @Override
            public Window getWindow(int windowIndex, Window window) {
                window.manifest = "manifest " + windowIndex;
                window.isSeekable = true;
                return window;
            }
        };
    }

    /** A player at window 1 of 3, 8000 ms into 10000, that records the calls it receives. */
    static Player player(final List<String> calls) {
        // Answers are matched by method name alone, whatever the arguments. Any other call is
        // logged as its name plus its arguments and returns null.
        final Map<String, Object> answers = new HashMap<>();
        answers.put("getCurrentTimeline", timeline(3));
        answers.put("isCurrentWindowSeekable", true);
        answers.put("isPlayingAd", false);
        answers.put("getCurrentWindowIndex", 1);
        answers.put("getPreviousWindowIndex", 0);
        answers.put("getNextWindowIndex", 2);
        answers.put("getCurrentPosition", 8000L);
        answers.put("getDuration", 10000L);
        return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> {
                    if (answers.containsKey(method.getName())) {
                        return answers.get(method.getName());
                    }
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
    }

    @Test
    public void controlsSeekSkipAndSwitchModesOnThePlayer() {
        List<String> calls = new ArrayList<>();
        Player player = player(calls);
        DefaultPlaybackControl control = new DefaultPlaybackControl();
        control.dispatchRewind(player);
        control.dispatchFastForward(player);
        control.dispatchPrevious(player);
        control.dispatchNext(player);
        control.dispatchSeekTo(player, 2, 400);
        control.dispatchSetPlayWhenReady(player, true);
        control.dispatchSetShuffleModeEnabled(player, true);
        control.dispatchSetRepeatMode(player, 2);
        // At window 1, 8000 of 10000 ms: rewind seeks to 3000, fast forward stops at the 10000
        // duration, previous restarts window 1 at 0, and next moves to window 2. The other
        // dispatch methods pass their arguments straight through to the player.
        assertEquals(Arrays.asList("seekTo[1, 3000]", "seekTo[1, 10000]", "seekTo[1, 0]", "seekTo[2, -9223372036854775807]",
                "seekTo[2, 400]", "setPlayWhenReady[true]", "setShuffleModeEnabled[true]", "setRepeatMode[2]"), calls);

        calls.clear();
        // A control built with (0, 0) makes no call on the player for a rewind.
        new DefaultPlaybackControl(0, 0).dispatchRewind(player);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void listenersHearTheTimelineWithItsOnlyManifest() {
        final List<String> heard = new ArrayList<>();
        // The listener proxy records every call as its name plus its arguments. The boolean
        // returned by add is ignored for void methods.
        Player.EventListener listener = (Player.EventListener) Proxy.newProxyInstance(
                Player.class.getClassLoader(), new Class<?>[] {Player.EventListener.class},
                (proxy, method, args) -> heard.add(method.getName() + Arrays.toString(args)));
        PlayerListenerHelper.onTimelineUpdated(listener, timeline(1), 0);
        PlayerListenerHelper.onTimelineUpdated(listener, timeline(2), 1);
        PlayerListenerHelper.onPlayWhenReadyChanged(listener, true);
        assertEquals(3, heard.size());
        // A one-window timeline reaches the listener with that window's manifest, followed by the
        // index passed in.
        assertTrue(heard.get(0).startsWith("onTimelineChanged[") && heard.get(0).endsWith(", manifest 0, 0]"));
        // With two windows the manifest passed on is null.
        assertTrue(heard.get(1).endsWith(", null, 1]"));
        // The play-when-ready change arrives at a listener method named g.
        assertEquals("g[true]", heard.get(2));
    }

    @Test
    public void wakeLockIsHeldOnlyWhilePlayingAndAskedToStayAwake() {
        WakeLockManager manager = new WakeLockManager(RuntimeEnvironment.getApplication());
        manager.setPlaying(true);
        // Playing alone creates no wake lock yet.
        assertTrue(ShadowPowerManager.getLatestWakeLock() == null);
        manager.setStayAwake(true);
        // Adding stay-awake acquires the lock, and stopping play releases it even though
        // stay-awake is still set.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        manager.setPlaying(false);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
