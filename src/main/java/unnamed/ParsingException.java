package unnamed;

import java.io.IOException;

/** Media data that could not be parsed. */
public class ParsingException extends IOException {
    /**
     * An IOException, so code catching I/O failures also catches it.
     */
    public ParsingException(String message) {
        super(message);
    }
}
