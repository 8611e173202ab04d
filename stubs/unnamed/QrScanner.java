/*
 * Stand-in for the camera's QR code reader (a device, not rebuilt here): a scan reads the code that
 * a run or a test holds up with show(code), and reads nothing when none is shown.
 */
package unnamed;

public final class QrScanner {
    public static String shown;

    public static void show(String code) {
        shown = code;
    }

    public static String scan() {
        return shown;
    }
}
