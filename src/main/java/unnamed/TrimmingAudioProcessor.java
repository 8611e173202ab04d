package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * An {@link AudioProcessor} that trims a set number of frames from the start and end of audio.
 */
public final class TrimmingAudioProcessor extends BaseAudioProcessor {

  public int trimStartFrames;
  public int trimEndFrames;

  public int remainingSkipBytes;
  public boolean pendingConfigure;
  public int pendingOutputBytes;
  /**
   * paddingBuffer holds the newest input bytes held back as the end trim. Only the first
   * pendingOutputBytes of them are filled, and that count never exceeds paddingBuffer.length.
   */
  public byte[] paddingBuffer;

  public long trimmedFrameCount;

  /** Creates a new audio processor for trimming frames. */
  public TrimmingAudioProcessor() {
    paddingBuffer = CommonUtil.EMPTY_BYTE_ARRAY;
  }

  /**
   * Sets the number of audio frames to trim from the start and end of audio passed to this
   * processor. After calling this method, the processor must be flushed in order for the new
   * trimming amounts to take effect.
   *
   * @param trimStartFrames The number of audio frames to trim from the start of audio passed to
   *     this processor.
   * @param trimEndFrames The number of audio frames to trim from the end of audio passed to this
   *     processor.
   */
  public void setTrimFrameCount(int trimStartFrames, int trimEndFrames) {
    this.trimStartFrames = trimStartFrames;
    this.trimEndFrames = trimEndFrames;
  }

  /**
   * Returns the total number of frames trimmed since the last call to {@link #resetTrimmedFrameCount()}.
   */
  public long getTrimmedFrameCount() {
    return trimmedFrameCount;
  }

  /** Resets {@link #getTrimmedFrameCount()}. */
  public void resetTrimmedFrameCount() {
    trimmedFrameCount = 0;
  }

  @Override
  public AudioFormat configureInternal(AudioFormat inputAudioFormat)
          throws UnhandledAudioFormatException {
    // Only 16-bit PCM is accepted.
    if (inputAudioFormat.encoding != 2) {
      throw new UnhandledAudioFormatException(inputAudioFormat);
    }
    pendingConfigure = true;
    return (trimStartFrames != 0 || trimEndFrames != 0) ? inputAudioFormat
            : AudioFormat.NOT_SET;
  }

  @Override
  public void onFlush() {
    if (pendingConfigure) {
      pendingConfigure = false;
      // Sizes come from frames times bytesPerFrame. For 16-bit stereo (4 bytes per frame),
      // trimEndFrames 100 gives 400 padding bytes and trimStartFrames 50 skips 200 bytes.
      paddingBuffer = new byte[trimEndFrames * inputAudioFormat.bytesPerFrame];
      remainingSkipBytes = trimStartFrames * inputAudioFormat.bytesPerFrame;
    }
    // Every flush discards the bytes being held back.
    pendingOutputBytes = 0;
  }

  @Override
  public void onReset() {
    paddingBuffer = CommonUtil.EMPTY_BYTE_ARRAY;
  }

  @Override
  public boolean isEnded() {
    return super.isEnded() && pendingOutputBytes == 0;
  }

  @Override
  public ByteBuffer getOutput() {
    if (super.isEnded() && pendingOutputBytes > 0) {
      // Once the input has ended, output the remaining padding bytes.
      ((Buffer) replaceOutputBuffer(pendingOutputBytes).put(paddingBuffer, 0, pendingOutputBytes)).flip();
      pendingOutputBytes = 0;
    }
    return super.getOutput();
  }

  @Override
  public void queueInput(ByteBuffer inputBuffer) {
    int position = inputBuffer.position();
    int limit = inputBuffer.limit();
    int remaining = limit - position;

    // Empty input returns before the output buffer is replaced.
    if (remaining == 0) {
      return;
    }

    // Trim from the skip count.
    int trimBytes = Math.min(remaining, remainingSkipBytes);
    // Integer division counts whole frames only.
    trimmedFrameCount += trimBytes / inputAudioFormat.bytesPerFrame;
    remainingSkipBytes -= trimBytes;
    ((Buffer) inputBuffer).position(position + trimBytes);
    // While start bytes are still being skipped, nothing is output.
    if (remainingSkipBytes > 0) {
      return;
    }
    remaining -= trimBytes;

    // This is the number of bytes that can be released while paddingBuffer.length bytes stay held
    // back. With 400 padding, 400 pending and 1000 remaining it is 1000: 400 from the padding and
    // 600 from the input. When it is negative, both clamps give 0 and all input is held back.
    int bufferSize = pendingOutputBytes + remaining - paddingBuffer.length;
    ByteBuffer buffer = replaceOutputBuffer(bufferSize);

    // Output from the padding.
    int paddingBytesToOutput = CommonUtil.clamp(bufferSize, 0, pendingOutputBytes);
    buffer.put(paddingBuffer, 0, paddingBytesToOutput);

    // Output from the input buffer.
    int inputBytesToOutput = CommonUtil.clamp(bufferSize - paddingBytesToOutput, 0, remaining);
    ((Buffer) inputBuffer).limit(inputBuffer.position() + inputBytesToOutput);
    buffer.put(inputBuffer);
    ((Buffer) inputBuffer).limit(limit);

    // Save remaining input in paddingBuffer to be used as padding after the next skip/queueInput.
    int paddingBytesInInput = remaining - inputBytesToOutput;
    pendingOutputBytes -= paddingBytesToOutput;
    // Unsent padding is shifted to the front before new input is appended.
    System.arraycopy(paddingBuffer, paddingBytesToOutput, paddingBuffer, 0, pendingOutputBytes);
    // The input limit has been restored, so this reads the input left after the narrowed copy.
    inputBuffer.get(paddingBuffer, pendingOutputBytes, paddingBytesInInput);
    pendingOutputBytes += paddingBytesInInput;

    ((Buffer) buffer).flip();
  }

  @Override
  public void onQueueEndOfStream() {
    if (pendingConfigure) {
      // The audio finished before enough frames arrived to fill the end padding; count the
      // pending bytes as trimmed frames.
      if (pendingOutputBytes > 0) {
        trimmedFrameCount += pendingOutputBytes / inputAudioFormat.bytesPerFrame;
      }
      pendingOutputBytes = 0;
    }
  }

}
