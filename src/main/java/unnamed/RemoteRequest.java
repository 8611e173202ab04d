package unnamed;

/** A request for a remote service. */
public class RemoteRequest {
}
