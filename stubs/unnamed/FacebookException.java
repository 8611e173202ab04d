/* Stand-in for Facebook's error (see FacebookSdk). */
package unnamed;

public class FacebookException extends RuntimeException {
}
