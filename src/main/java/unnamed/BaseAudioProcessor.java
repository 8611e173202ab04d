/*
 * Base for audio processors that keeps a two-stage format handshake and one reusable output
 * buffer. configure stores the input format and the output format that the subclass's
 * configureInternal derives from it as pending. flush makes those pending formats active and drops
 * any unread output. reset also returns every format to NOT_SET and releases the buffer.
 * Subclasses fill the buffer returned by replaceOutputBuffer, and callers drain it with getOutput.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseAudioProcessor implements AudioProcessor {

    public boolean inputEnded;

    public AudioFormat inputAudioFormat;
    public AudioFormat outputAudioFormat;
    public AudioFormat pendingInputAudioFormat;
    public AudioFormat pendingOutputAudioFormat;

    public ByteBuffer buffer;
    public ByteBuffer outputBuffer;

    public BaseAudioProcessor() {
        buffer = EMPTY_BUFFER;
        outputBuffer = EMPTY_BUFFER;
        inputAudioFormat = AudioFormat.NOT_SET;
        outputAudioFormat = AudioFormat.NOT_SET;
        pendingInputAudioFormat = AudioFormat.NOT_SET;
        pendingOutputAudioFormat = AudioFormat.NOT_SET;
    }

    @Override
    public final AudioFormat configure(AudioFormat inputAudioFormat)
            throws UnhandledAudioFormatException {
        // The new formats wait until the next flush, so data already queued keeps its format.
        pendingInputAudioFormat = inputAudioFormat;
        pendingOutputAudioFormat = configureInternal(inputAudioFormat);
        // Returns NOT_SET when configureInternal itself returned NOT_SET, so the caller can tell
        // that the processor is inactive for this input.
        return isActive() ? pendingOutputAudioFormat : AudioFormat.NOT_SET;
    }


    @Override
    public boolean isActive() {
        // Activity follows the pending output format, so it changes as soon as configure runs,
        // before the flush that applies the format.
        return pendingOutputAudioFormat != AudioFormat.NOT_SET;
    }


    @Override
    public final void flush() {
        outputBuffer = EMPTY_BUFFER;
        inputEnded = false;
        // A flush applies the formats that configure left pending.
        inputAudioFormat = pendingInputAudioFormat;
        outputAudioFormat = pendingOutputAudioFormat;
        onFlush();
    }


    @Override
    public final void reset() {
        flush();
        buffer = EMPTY_BUFFER;
        inputAudioFormat = AudioFormat.NOT_SET;
        outputAudioFormat = AudioFormat.NOT_SET;
        pendingInputAudioFormat = AudioFormat.NOT_SET;
        pendingOutputAudioFormat = AudioFormat.NOT_SET;
        onReset();
    }


    @Override
    public boolean isEnded() {
        // Compares by identity with the EMPTY_BUFFER sentinel that getOutput swaps in, so the
        // processor counts as ended only once the caller has taken its last output after
        // queueEndOfStream.
        return inputEnded && outputBuffer == EMPTY_BUFFER;
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer outputBuffer = this.outputBuffer;
        this.outputBuffer = EMPTY_BUFFER;
        return outputBuffer;
    }

    @Override
    public final void queueEndOfStream() {
        inputEnded = true;
        onQueueEndOfStream();
    }

    public abstract AudioFormat configureInternal(AudioFormat inputAudioFormat)
            throws UnhandledAudioFormatException;

    /**
     * Reuses the backing buffer when its capacity already holds count bytes, and otherwise
     * allocates a direct buffer in native byte order. With capacity 1024, a count of 4096
     * allocates a new buffer while a count of 512 only clears the old one. clear sets the limit to
     * the capacity, not to count.
     */
    public final ByteBuffer replaceOutputBuffer(int count) {
        if (buffer.capacity() < count) {
            buffer = ByteBuffer.allocateDirect(count).order(ByteOrder.nativeOrder());
        } else {
            ((Buffer) buffer).clear();
        }
        outputBuffer = buffer;
        return buffer;
    }


    public void onFlush() {}

    public void onQueueEndOfStream() {}

    public void onReset() {}

    /**
     * The EMPTY_BUFFER sentinel has nothing remaining, so this is false right after a flush or
     * getOutput.
     */
    public final boolean hasPendingOutput() {
        return outputBuffer.hasRemaining();
    }
}
