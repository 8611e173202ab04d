/* Stand-in for Play services' "repairable" error of the security provider installer. */
package unnamed;

public class SslEngineException extends Exception {
}
