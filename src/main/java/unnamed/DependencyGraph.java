package unnamed;

import androidx.core.util.Pools;
import androidx.collection.SimpleArrayMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A directed graph that defines a dependency relationship between nodes. It provides
 * topological sorting and cycle detection, and can list the predecessors of a node
 * (ie the list of nodes that depend on that node).
 */
public final class DependencyGraph<T> {
    /**
     * Pool to store popular ArrayList object.
     */
    public final Pools.Pool<ArrayList<T>> listPool;

    /**
     * The adjacency table used to store dependency relationships (nodes in the graph).
     */
    public final SimpleArrayMap<T, ArrayList<T>> adjacency;

    /**
     * The sorted list of nodes.
     */
    public final ArrayList<T> sorted;

    /**
     * The temporary set of visiting nodes, to detect cyclic dependencies.
     */
    public final HashSet<T> visiting;

    /**
     * Creates a new dependency graph.
     */
    public DependencyGraph() {
        listPool = new Pools.SimplePool<>(10);
        adjacency = new SimpleArrayMap<>();
        sorted = new ArrayList<>();
        visiting = new HashSet<>();
    }

    /**
     * Adds a dependency between the parent node and the child node.
     * This is used to explain the relationship "childNode" dependsOn "parentNode".
     *
     * @param parentKey the parent
     * @param childKey the child
     *
     * @throws IllegalArgumentException if either node has not been added
     */
    public void addEdge(T parentKey, T childKey) {
        // Both nodes must already exist; a missing node throws before anything changes.
        if (!adjacency.containsKey(parentKey) || !adjacency.containsKey(childKey)) {
            throw new IllegalArgumentException("All nodes must be present in the graph before" +
                    " being added as an edge");
        }

        // addNode stores null for nodes without edges, so the list is created on the first edge.
        // Edges are not deduplicated: adding the same pair twice stores the child twice.
        ArrayList<T> edges = adjacency.get(parentKey);

        if (edges == null) {
            edges = obtainList();
            adjacency.put(parentKey, edges);
        }

        // The map goes from a node to the nodes that depend on it; addEdge(A, B), with B depending
        // on A, stores B under A.
        edges.add(childKey);
    }

    /**
     * Adds a node to the dependency graph.
     *
     * @param node the node to add
     */
    public void addNode(T node) {
        if (!adjacency.containsKey(node)) {
            adjacency.put(node, null); // because in order to do topological sort, every node
            // must be accounted for. ie every node must have a map entry
        }
    }

    /**
     * Removes all nodes from the graph.
     */
    public void clear() {
        final int count = adjacency.size();

        // Recycle every child lists in the map.
        for (int i = 0; i < count; i++) {
            // Lists are cleared and returned to the pool before the map entries are dropped; the
            // map is not changed inside the loop, so count stays valid.
            ArrayList<T> edges = adjacency.valueAt(i);
            if (edges != null) recycleList(edges);
        }

        adjacency.clear();
    }

    public boolean containsNode(T node) {
        return adjacency.containsKey(node);
    }

    /**
     * This method performs a depth first traversal of the graph to build up
     * a set of nodes sorted topologically. The child nodes are added before
     * the parent nodes (think of it as pushing to a stack).
     */
    public final void visit(T node, ArrayList<T> sorted, HashSet<T> visited) {
        // Already-sorted nodes are skipped, so a child shared by two parents is emitted once.
        // contains scans the list, so this check grows with the sorted size.
        if (sorted.contains(node)) return;

        // if, during the traversal of the graph, a node that is currently being visited
        // is approached again, that means we have a circular reference/cyclic dependency
        if (visited.contains(node)) throw new RuntimeException("This graph contains cyclic dependencies");

        // A self edge such as addEdge(A, A) reaches the cycle check above on the recursive call
        // and throws.
        visited.add(node);

        // get edges for adjacent nodes, and call visit on the edges
        // ie go deep in the adjacent nodes first.
        ArrayList<T> edges = adjacency.get(node);

        if (edges != null) {
            int count = edges.size();
            for (int i = 0; i < count; i++) {
                visit(edges.get(i), sorted, visited);
            }
        }

        // visited holds only the current path; removing the node after its children keeps a node
        // reached through two branches from being reported as a cycle.
        visited.remove(node);
        // Children go in first: after addEdge(A, B), sorted is [B, A].
        sorted.add(node);
    }

    /**
     * Obtains list objects from pool for less memory allocation.
     *
     * @return A non-null ArrayList from the pool.
     */
    public final ArrayList<T> obtainList() {
        ArrayList<T> list = listPool.acquire();

        // When the pool yields null a fresh list is allocated, so callers always get a list.
        if (list == null) {
            return new ArrayList<>();
        }

        return list;
    }

    /**
     * Returns the stored list itself, not a copy, or null for a node without edges or not in the
     * graph.
     */
    public List getEdges(T key) { return adjacency.get(key);}

    /**
     * Returns a list of nodes that directly depend on the given node.
     * ie dependent list
     *
     * @param node the node to query
     *
     * @return null if the node is not in the graph or no other node
     * depend on it. Otherwise, returns a list of predecessors. The list is not frozen.
     */
    public List<T> getPredecessors(T node) {
        // Collects every node whose edge list contains node: after addEdge(A, B),
        // getPredecessors(B) is [A]. Stays null when no list contains it.
        List<T> predecessors = null;
        final int count = adjacency.size();

        for (int i = 0; i < count; i++) {
            ArrayList<T> edgeList = adjacency.valueAt(i);

            if (edgeList != null && edgeList.contains(node)) {
                if (predecessors == null) {
                    predecessors = new ArrayList<>();
                }

                predecessors.add(adjacency.keyAt(i));
            }
        }

        return predecessors;
    }

    /**
     * Performs a topological sort on the graph.
     *
     * @return a list of nodes sorted topologically
     */
    public ArrayList<T> topologicalSort() {
        // The returned list is the sorted field itself; the next call clears and refills it. If a
        // cycle throws, partial results stay until then.
        sorted.clear();
        visiting.clear();

        final int count = adjacency.size();

        // Every node is tried as a root, which is why addNode keeps an entry for nodes without
        // edges.
        for (int i = 0; i < count; i++) {
            visit(adjacency.keyAt(i), sorted, visiting);
        }

        return sorted;
    }

    /**
     * Returns true if at least one of the nodes in the graph are the parent of the given node.
     *
     * @param node the node to query
     *
     * @return true if one node appears as a parent of the specified node
     */
    public boolean hasPredecessors(T node) {
        final int count = adjacency.size();

        for (int i = 0; i < count; i++) {
            final ArrayList<T> list = adjacency.valueAt(i);
            if (list != null && list.contains(node)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Recycles a list by returning it to the pool.
     *
     * @param list A list to be returned to the pool for reuse.
     */
    public final void recycleList(ArrayList<T> list) {
        // Clearing first keeps old children from showing up as edges of whichever node reuses the
        // list.
        list.clear();
        listPool.release(list);
    }

}
