package unnamed;

/** An HttpClient that always runs the request on the calling thread and calls back before returning. */
public class HttpRequestClient extends HttpClient {

    @Override
    public boolean isSynchronous() {
        return true;
    }
}
