/*
 * Provides a static setProgress helper that takes a ProgressView and a float progress value.
 */
package unnamed;

public final class ProgressUtils {

	public static void setProgress(ProgressView view, float progress) {
	}
}
