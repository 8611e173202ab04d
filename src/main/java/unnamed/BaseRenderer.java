package unnamed;

/**
 * An abstract base class for renderers.
 */
public abstract class BaseRenderer implements Renderer, RendererCapabilities {

  public final int trackType;
  public final SessionHolder formatHolder;

  public RendererConfiguration stream;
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
  public boolean streamHasData;

  /**
   * @param trackType The track type that the renderer handles.
   */
  public BaseRenderer(int trackType) {
    this.trackType = trackType;
    formatHolder = new SessionHolder();
    // Long.MIN_VALUE means the end of the stream has been read, so k() reports true for a renderer
    // with no stream yet.
    lastSampleTimeUs = Long.MIN_VALUE;
  }

  @Override
  public final int i() {
    return trackType;
  }

  @Override
  public final RendererCapabilities x() {
    return this;
  }

  @Override
  public final void j(int index) {
    this.index = index;
  }

  @Override
  public int m() {
    return 0;
  }

  @Override
  public void o(int messageType, Object message) throws PlayerException {
    // Do nothing.
  }

  @Override
  public MediaClock w() {
    return null;
  }

  @Override
  public final int getState() {
    return state;
  }

  @Override
  public final void l(
      RendererConfiguration stream,
      Callbacks[] formats,
      SampleStream sampleStream,
      long positionUs,
      boolean joining,
      boolean mayRenderStartOfStream,
      long startPositionUs,
      long offsetUs)
      throws PlayerException {
    // Enabling is allowed only from state 0. The state becomes 1 before onEnabled, then q installs
    // the stream, and onStreamChanged runs last with the joining flag.
    Assertions.g(state == 0);
    this.stream = stream;
    state = 1;
    readingPositionUs = positionUs;
    onEnabled(joining, mayRenderStartOfStream);
    q(formats, sampleStream, startPositionUs, offsetUs);
    onStreamChanged(positionUs, joining);
  }

  @Override
  public final void start() {
    Assertions.g(state == 1);
    state = 2;
    onStarted();
  }

  @Override
  public final void q(
      Callbacks[] formats, SampleStream sampleStream, long startPositionUs, long offsetUs)
      {
    // A stream marked final by r() cannot be replaced. Setting lastSampleTimeUs to offsetUs makes
    // k() false for the new stream.
    Assertions.g(!streamIsFinal);
    this.sampleStream = sampleStream;
    lastSampleTimeUs = offsetUs;
    streamFormats = formats;
    streamOffset = offsetUs;
    onStreamFormatsChanged(formats, startPositionUs, offsetUs);
  }

  @Override
  public final SampleStream g() {
    return sampleStream;
  }

  @Override
  public final boolean k() {
    return lastSampleTimeUs == Long.MIN_VALUE;
  }

  @Override
  public final long t() {
    return lastSampleTimeUs;
  }

  @Override
  public final void u(long positionUs) throws PlayerException {
    // Clears the final flag and moves lastSampleTimeUs to the new position, so k() turns false
    // until the end is read again.
    streamIsFinal = false;
    readingPositionUs = positionUs;
    lastSampleTimeUs = positionUs;
    onStreamChanged(positionUs, false);
  }

  @Override
  public final void r() {
    streamIsFinal = true;
  }

  @Override
  public final boolean v() {
    return streamIsFinal;
  }

  @Override
  public final void s() throws Session.SessionException, ParsingException {
    Assertions.e(sampleStream).a();
  }

  @Override
  public final void stop() {
    // stop goes from state 2 to 1, f goes from 1 to 0 and releases the stream, and a works only
    // from 0.
    Assertions.g(state == 2);
    state = 1;
    onStopped();
  }

  @Override
  public final void f() {
    Assertions.g(state == 1);
    // f leaves stream and streamOffset as they are. getStream keeps returning the last
    // configuration.
    formatHolder.reset();
    state = 0;
    sampleStream = null;
    streamFormats = null;
    streamIsFinal = false;
    onDisabled();
  }

  @Override
  public final void a() {
    Assertions.g(state == 0);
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
   * #u(long)}.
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
    int result = Assertions.e(sampleStream).i(formatHolder, buffer, formatRequired);
    if (result == -4) {
      // End of stream is reported as -4 only once r() has marked the stream final. Before that the
      // caller gets -3 and waits for a possible next stream.
      if (buffer.isEndOfStream()) {
        lastSampleTimeUs = Long.MIN_VALUE;
        return streamIsFinal ? -4 : -3;
      }
      // Shifts stream time into renderer time. For example, 1,000,000 us with a 5,000,000 us
      // offset becomes 6,000,000 us. lastSampleTimeUs keeps the maximum, so an earlier sample does
      // not lower it.
      buffer.d += streamOffset;
      lastSampleTimeUs = Math.max(lastSampleTimeUs, buffer.d);
    } else if (result == -5) {
      Callbacks format = Assertions.e(formatHolder.callbacks);
      // Long.MAX_VALUE is left untouched. Any other value is shifted by streamOffset, and the
      // format is rebuilt.
      if (format.p != Long.MAX_VALUE) {
        formatHolder.callbacks =
            format.a().i0(format.p + streamOffset).E();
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
    return Assertions.e(sampleStream).o(positionUs - streamOffset);
  }

  /** Returns the configuration set when the renderer was most recently enabled. */
  public final RendererConfiguration getStream() {
    return Assertions.e(stream);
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
    return Assertions.e(streamFormats);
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
    if (format != null && !streamHasData) {
      streamHasData = true;
      try {
        formatSupport = RendererCapabilitiesHelper.getFormatSupport(b(format));
      } catch (PlayerException e) {
        // Keep the default format support.
      } finally {
        streamHasData = false;
      }
    }
    return PlayerException.c(exception, getName(), getIndex(), format, formatSupport);

  }

  /**
   * Returns whether the upstream source is ready.
   */
  public final boolean isReadingAndDataAvailable() {
    // After the end has been read, the renderer is ready only if the stream is final. Otherwise
    // the stream itself is asked.
    return k() ? streamIsFinal : Assertions.e(sampleStream).h();
  }

}
