package unnamed;

/** The audience filter service: its feature configuration. */
public class FilterService {
    public final FeatureConfig config = new FeatureConfig();

    public FeatureConfig getConfig() {
        return config;
    }
}
