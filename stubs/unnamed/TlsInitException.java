/* Stand-in for Play services' "not available" error of the security provider installer. */
package unnamed;

public class TlsInitException extends Exception {
}
