package unnamed;

import java.util.Arrays;

/** A client service made from the bytes that identify it. */
public class ClientServiceStub extends AccountInfoService.Stub implements ClientService {
    public final byte[] bytes;

    public ClientServiceStub(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int getVersion() {
        // Equal byte contents give equal versions, though different contents may collide.
        return Arrays.hashCode(bytes);
    }

    @Override
    public ObjectWrapper getDetails() {
        return new ObjectWrapper.Stub(bytes);
    }
}
