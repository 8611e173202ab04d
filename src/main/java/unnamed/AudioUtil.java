package unnamed;

/** PCM encodings: 3 is 8-bit, 2 is 16-bit, 0x20000000 is 24-bit, 0x30000000 is 32-bit, 4 is float. */
public final class AudioUtil {

    /** The encoding of integer PCM with that many bits per sample, or 0 for none. */
    public static int getPcmEncoding(int bitsPerSample) {
        switch (bitsPerSample) {
            case 8:
                return 3;
            case 16:
                return 2;
            case 24:
                return 0x20000000;
            case 32:
                return 0x30000000;
            default:
                // Any other sample width gives 0, so the caller must check for it.
                return 0;
        }
    }

    /** Bytes per frame of that encoding and channel count; -1 for an unknown encoding. */
    public static int getPcmFrameSize(int encoding, int channelCount) {
        // For example, 24-bit stereo gives 3 × 2 = 6 bytes. Float and 32-bit integer both take 4
        // bytes per sample.
        switch (encoding) {
            case 3:
                return channelCount;
            case 2:
                return channelCount * 2;
            case 0x20000000:
                return channelCount * 3;
            case 0x30000000:
            case 4:
                return channelCount * 4;
            default:
                return -1;
        }
    }
}
