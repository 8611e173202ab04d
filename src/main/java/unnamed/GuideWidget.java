package unnamed;

/** A guideline: a widget that only marks a position for others to attach to. */
public class GuideWidget extends Widget {
}
