package unnamed;

/** The navigation drawer's account header; the app builds none. */
public class DrawerHeader {
}
