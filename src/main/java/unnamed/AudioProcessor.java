package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Processes PCM audio: configured with an input format, fed buffers, read for output. */
public interface AudioProcessor {
    /**
     * A zero-capacity buffer in native byte order. It holds no data and can be shared.
     */
    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    /** A PCM format; NOT_SET stands for none and is compared by identity. */
    final class AudioFormat {
        /**
         * All of its values are -1. Because -1 is no known encoding, its bytesPerFrame is -1 too.
         */
        public static final AudioFormat NOT_SET = new AudioFormat(-1, -1, -1);

        public final int sampleRate;
        public final int channelCount;
        /** An AudioUtil PCM encoding, such as 2 for 16-bit. */
        public final int encoding;
        public final int bytesPerFrame;

        public AudioFormat(int sampleRate, int channelCount, int encoding) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.encoding = encoding;
            // For example, 16-bit stereo (encoding 2, 2 channels) gives 2 × 2 = 4 bytes per frame.
            this.bytesPerFrame = AudioUtil.getPcmFrameSize(encoding, channelCount);
        }
    }

    /** Thrown when a processor can't handle a format. */
    final class UnhandledAudioFormatException extends Exception {
        public UnhandledAudioFormatException(AudioFormat format) {
            super("Unhandled format: " + format.encoding + " with " + format.channelCount + " channels");
        }
    }

    AudioFormat configure(AudioFormat inputAudioFormat) throws UnhandledAudioFormatException;

    boolean isActive();

    void queueInput(ByteBuffer inputBuffer);

    void queueEndOfStream();

    ByteBuffer getOutput();

    boolean isEnded();

    void flush();

    void reset();
}
