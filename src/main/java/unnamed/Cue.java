package unnamed;

/** A piece of text shown over the video, such as a subtitle. */
public class Cue {
}
