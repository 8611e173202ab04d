package unnamed;

/** Resolves a widget's placement along a dimension. */
public final class ResolutionUtils {

    /** Its start at position from the parent's start, its end at its size from its start. */
    public static void resolve(Widget widget, int dimension, int position) {
        // Each dimension keeps its start anchor at index 2d and its end anchor at 2d + 1. For
        // example, dimension 1 uses anchors 2 and 3.
        ResolutionAnchor start = widget.anchors[dimension * 2].getResolutionAnchor();
        ResolutionAnchor end = widget.anchors[dimension * 2 + 1].getResolutionAnchor();
        start.resolve(widget.getParent().anchors[dimension * 2].getResolutionAnchor(), position);
        // The end is resolved against the start. With position 16 and size 100, the end sits 116
        // from the parent's start.
        end.resolve(start, widget.getSize(dimension));
    }
}
