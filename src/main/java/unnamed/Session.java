package unnamed;

import java.io.IOException;

/** A DRM session of a stream. */
public interface Session {

    /** An error of the session. */
    class SessionException extends IOException {
        /**
         * Being an IOException, it goes wherever I/O errors are handled.
         */
        public SessionException(Throwable cause) {
            super(cause);
        }
    }
}
