package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of the resolution graph, with the nodes that depend on it. */
public class ResolutionNode {
    public final List<ResolutionNode> dependents = new ArrayList<>();

    /**
     * Duplicates are not checked, so a node added twice is visited twice.
     */
    public void addDependent(ResolutionNode node) {
        dependents.add(node);
    }
}
