package unnamed;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Which features are on, for every app or for one app id. */
public class FeatureConfig {
    public final Set<FeatureFlags> enabled = EnumSet.noneOf(FeatureFlags.class);
    public final Map<String, Set<FeatureFlags>> enabledFor = new HashMap<>();

    public boolean isEnabled(FeatureFlags flag) {
        return enabled.contains(flag);
    }

    public boolean isEnabled(String appId, FeatureFlags flag) {
        Set<FeatureFlags> flags = enabledFor.get(appId);
        return flags != null ? flags.contains(flag) : isEnabled(flag);
    }
}
