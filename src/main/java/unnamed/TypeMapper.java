/*
 * Maps a type code plus encoding to an int. Unlisted types, and type 3 with any encoding other
 * than 32, give 0.
 */
package unnamed;

public final class TypeMapper {
    public static int mapTypeCode(int type, int nonPcmEncoding) {
        switch (type) {
            case 1:
            case 65534:
                return AudioUtil.getPcmEncoding(nonPcmEncoding);
            case 3:
                return nonPcmEncoding == 32 ? 4 : 0;
            default:
                return 0;
        }
    }
}
