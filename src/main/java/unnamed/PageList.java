package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/** The configuration's list of extra pages, carried with it through a Parcel. */
public class PageList extends ArrayList<PageList.Entry> {

    /**
     * Entries are Serializable so the list can be written into a Parcel.
     */
    public static class Entry implements Serializable {
    }
}
