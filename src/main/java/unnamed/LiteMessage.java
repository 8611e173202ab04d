package unnamed;

/** A built message of the measurement protocol. */
public abstract class LiteMessage {
}
