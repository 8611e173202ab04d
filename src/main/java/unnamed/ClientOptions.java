package unnamed;

/** The settings a client connects with: the account it acts for. */
public class ClientOptions {
    /**
     * Final, so the account cannot change after the options are made.
     */
    public final String accountName;

    public ClientOptions(String accountName) {
        this.accountName = accountName;
    }
}
