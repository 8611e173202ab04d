package unnamed;

/** How a renderer is set up when it is enabled. */
public final class RendererConfiguration {
    /**
     * The audio session id that is used for tunneling, kept as given.
     */
    public final int tunnelingAudioSessionId;

    public RendererConfiguration(int tunnelingAudioSessionId) {
        this.tunnelingAudioSessionId = tunnelingAudioSessionId;
    }
}
