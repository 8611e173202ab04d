package unnamed;

/**
 * An abstract base class for renderers.
 */
public abstract class BaseRenderer implements Renderer, RendererCapabilities {

  public final int trackType;
  public final SessionHolder formatHolder;

  public RendererConfiguration configuration;
  public int index;
  // 0: disabled, 1: enabled, 2: started.
  public int state;

  public SampleStream sampleStream;
  public Callbacks[] streamFormats;
  public long streamOffset;
  public long readingPositionUs;
  public long lastSampleTimeUs;
  public boolean streamIsFinal;

  // Guards against re-entry while the format support is queried in createRendererException.
  public boolean queryingFormatSupport;

  /**
   * @param trackType The track type that the renderer handles.
   */
  public BaseRenderer(int trackType) {
    this.trackType = trackType;
    formatHolder = new SessionHolder();
    // Long.MIN_VALUE means the end of the stream has been read, so hasReadStreamToEnd() reports
    // true for a renderer with no stream yet.
    lastSampleTimeUs = Long.MIN_VALUE;
  }

  @Override
  public final int getTrackType() {
    return trackType;
  }

  @Override
  public final RendererCapabilities getCapabilities() {
    return this;
  }

  @Override
  public final void setIndex(int index) {
    this.index = index;
  }

  @Override
  public int supportsMixedMimeTypeAdaptation() {
    return 0;
  }

  @Override
  public void handleMessage(int messageType, Object message) throws PlayerException {
    // Do nothing.
  }

  @Override
  public MediaClock getMediaClock() {
    return null;
  }

  @Override
  public final int getState() {
    return state;
  }

  @Override
  public final void enable(
      RendererConfiguration configuration,
      Callbacks[] formats,
      SampleStream sampleStream,
      long positionUs,
      boolean joining,
      boolean mayRenderStartOfStream,
      long startPositionUs,
      long offsetUs)
      throws PlayerException {
    // Enabling is allowed only from state 0. The state becomes 1 before onEnabled, then
    // replaceStream installs the stream, and onStreamChanged runs last with the joining flag.
    Assertions.checkState(state == 0);
    this.configuration = configuration;
    state = 1;
    readingPositionUs = positionUs;
    onEnabled(joining, mayRenderStartOfStream);
    replaceStream(formats, sampleStream, startPositionUs, offsetUs);
    onStreamChanged(positionUs, joining);
  }

  @Override
  public final void start() {
    Assertions.checkState(state == 1);
    state = 2;
    onStarted();
  }

  @Override
  public final void replaceStream(
      Callbacks[] formats, SampleStream sampleStream, long startPositionUs, long offsetUs)
      {
    // A stream marked final by setCurrentStreamFinal() cannot be replaced. Setting lastSampleTimeUs
    // to offsetUs makes hasReadStreamToEnd() false for the new stream.
    Assertions.checkState(!streamIsFinal);
    this.sampleStream = sampleStream;
    lastSampleTimeUs = offsetUs;
    streamFormats = formats;
    streamOffset = offsetUs;
    onStreamFormatsChanged(formats, startPositionUs, offsetUs);
  }

  @Override
  public final SampleStream getStream() {
    return sampleStream;
  }

  @Override
  public final boolean hasReadStreamToEnd() {
    return lastSampleTimeUs == Long.MIN_VALUE;
  }

  @Override
  public final long getReadingPositionUs() {
    return lastSampleTimeUs;
  }

  @Override
  public final void resetPosition(long positionUs) throws PlayerException {
    // Clears the final flag and moves lastSampleTimeUs to the new position, so hasReadStreamToEnd()
    // turns false until the end is read again.
    streamIsFinal = false;
    readingPositionUs = positionUs;
    lastSampleTimeUs = positionUs;
    onStreamChanged(positionUs, false);
  }

  @Override
  public final void setCurrentStreamFinal() {
    streamIsFinal = true;
  }

  @Override
  public final boolean isCurrentStreamFinal() {
    return streamIsFinal;
  }

  @Override
  public final void maybeThrowStreamError() throws Session.SessionException, ParsingException {
    Assertions.checkNotNull(sampleStream).maybeThrowError();
  }

  @Override
  public final void stop() {
    // stop goes from state 2 to 1, disable from 1 to 0 and releases the stream, and reset works only
    // from 0.
    Assertions.checkState(state == 2);
    state = 1;
    onStopped();
  }

  @Override
  public final void disable() {
    Assertions.checkState(state == 1);
    // disable leaves configuration and streamOffset as they are. getConfiguration keeps returning
    // the last configuration.
    formatHolder.reset();
    state = 0;
    sampleStream = null;
    streamFormats = null;
    streamIsFinal = false;
    onDisabled();
  }

  @Override
  public final void reset() {
    Assertions.checkState(state == 0);
    formatHolder.reset();
    onReset();
  }

  /**
   * Called when the renderer is enabled.
   *
   * <p>The default implementation is a no-op.
   *
   * @param joining Whether this renderer is being enabled to join an ongoing playback.
   * @param mayRenderStartOfStream Whether this renderer is allowed to render the start of the
   *     stream.
   */
  public void onEnabled(boolean joining, boolean mayRenderStartOfStream)
      {
    // Do nothing.
  }

  /**
   * Called when the formats of the media being consumed by the renderer change.
   *
   * @param formats The enabled formats.
   * @param startPositionUs The start position of the new stream in renderer time (microseconds).
   * @param offsetUs The offset that will be added to the timestamps of buffers read via {@link
   *     #readSource} so that output timestamps are in renderer time.
   */
  public abstract void onStreamFormatsChanged(Callbacks[] formats, long startPositionUs,
      long offsetUs);

  /**
   * Called when the position is reset, both when the renderer is enabled and from {@link
   * #resetPosition(long)}.
   *
   * @param positionUs The new playback position in microseconds.
   * @param joining Whether this renderer is being enabled to join an ongoing playback.
   * @throws PlayerException If an error occurs.
   */
  public abstract void onStreamChanged(long positionUs, boolean joining)
      throws PlayerException;

  /**
   * Called after the renderer has been started.
   *
   * <p>The default implementation is a no-op.
   */
  public void onStarted() {
    // Do nothing.
  }

  /**
   * Called when the renderer is reset.
   *
   * <p>The default implementation is a no-op.
   */
  public void onReset() {
    // Do nothing.
  }

  public void onStopped()  {
    // Do nothing.
  }

  /**
   * Called when the renderer is disabled.
   */
  public abstract void onDisabled();

  /**
   * Reads from the sample stream into the given holder or buffer, shifting buffer timestamps by the
   * stream offset.
   *
   * @param formatHolder A {@link SessionHolder} to populate in the case of reading a format.
   * @param buffer A {@link DecoderInputBuffer} to populate in the case of reading a sample or the
   *     end of the stream.
   * @param formatRequired Whether the caller requires that the format of the stream be read even if
   *     it's not changing.
   * @return -4 if a buffer was read, -5 if a format was read, -3 if nothing was read.
   */
  public final int readSource(
      SessionHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
    // Results: -4 is a buffer, -5 is a format, -3 is nothing read.
    int result = Assertions.checkNotNull(sampleStream).readData(formatHolder, buffer, formatRequired);
    if (result == -4) {
      // End of stream is reported as -4 only once setCurrentStreamFinal() has marked the stream
      // final. Before that the caller gets -3 and waits for a possible next stream.
      if (buffer.isEndOfStream()) {
        lastSampleTimeUs = Long.MIN_VALUE;
        return streamIsFinal ? -4 : -3;
      }
      // Shifts stream time into renderer time. For example, 1,000,000 us with a 5,000,000 us
      // offset becomes 6,000,000 us. lastSampleTimeUs keeps the maximum, so an earlier sample does
      // not lower it.
      buffer.timeUs += streamOffset;
      lastSampleTimeUs = Math.max(lastSampleTimeUs, buffer.timeUs);
    } else if (result == -5) {
      Callbacks format = Assertions.checkNotNull(formatHolder.callbacks);
      // Long.MAX_VALUE is left untouched. Any other value is shifted by streamOffset, and the
      // format is rebuilt.
      if (format.subsampleOffsetUs != Long.MAX_VALUE) {
        formatHolder.callbacks =
            format.buildUpon().setSubsampleOffsetUs(format.subsampleOffsetUs + streamOffset).build();
      }
    }
    return result;
  }

  /**
   * Skips samples of the stream up to the specified position.
   *
   * @param positionUs The position in microseconds.
   * @return The number of samples that were skipped.
   */
  public int skipSource(long positionUs) {
    // This is the inverse of the shift in readSource: renderer time minus streamOffset gives
    // stream time.
    return Assertions.checkNotNull(sampleStream).skipData(positionUs - streamOffset);
  }

  /** Returns the configuration set when the renderer was most recently enabled. */
  public final RendererConfiguration getConfiguration() {
    return Assertions.checkNotNull(configuration);
  }

  /**
   * Returns a clear {@link SessionHolder}.
   */
  public final SessionHolder getFormatHolder() {
    // The holder is one shared instance and is cleared on every call.
    formatHolder.reset();
    return formatHolder;
  }

  /** Returns the index of this renderer. */
  public final int getIndex() {
    return index;
  }

  /** Returns the formats of the currently enabled stream. */
  public final Callbacks[] getStreamFormats() {
    return Assertions.checkNotNull(streamFormats);
  }

  /**
   * Creates a {@link PlayerException} for this renderer.
   *
   * @param exception The cause of the exception.
   * @param format The current format used by the renderer. May be null.
   * @return The created instance.
   */

  public final PlayerException createRendererException(Exception exception,
      Callbacks format) {
    // 4 is used when format is null, when the query throws, or when this call is re-entered during
    // the query.
    int formatSupport = 4;
    if (format != null && !queryingFormatSupport) {
      queryingFormatSupport = true;
      try {
        formatSupport = RendererCapabilitiesHelper.getFormatSupport(supportsFormat(format));
      } catch (PlayerException e) {
        // Keep the default format support.
      } finally {
        queryingFormatSupport = false;
      }
    }
    return PlayerException.createForRenderer(exception, getName(), getIndex(), format, formatSupport);

  }

  /**
   * Returns whether the upstream source is ready.
   */
  public final boolean isReadingAndDataAvailable() {
    // After the end has been read, the renderer is ready only if the stream is final. Otherwise
    // the stream itself is asked.
    return hasReadStreamToEnd() ? streamIsFinal : Assertions.checkNotNull(sampleStream).isReady();
  }

}
