/*
 * Holds a serializable menu section: a title, summary, key and enabled flag, plus a list of
 * MenuItem2 entries. Each entry keeps several parallel string lists (values, images, labels,
 * links, hints) that are read back by position. None of the lists is created here, so a caller
 * must pass one in through the matching setter before using any add method or indexed getter.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuSection implements Serializable {
    public boolean enabled;
    public String title, summary, key;
    /**
     * Stays null until setItems is called; addItem appends to the list that was passed in, so the
     * section and the caller share the same entries.
     */
    public ArrayList<MenuItem2> items;

    public void addItem(MenuItem2 item) {
        items.add(item);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ArrayList<MenuItem2> getItems() {
        return items;
    }

    public String getSummary() {
        return summary;
    }

    public String getKey() {
        return key;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setItems(ArrayList<MenuItem2> items) {
        this.items = items;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Entries are read by position across their lists, so getLabel(2) goes with getValue(2);
     * getValueCount reports how many value and label pairs line up.
     */
    public static class MenuItem2 implements Serializable {
    	public String label, name;
    	public ArrayList<String> values, images, labels, links, hints;

    	public void addLabel(String label) {
            labels.add(label);
        }
    	public void addValue(String value) {
            values.add(value);
        }
    	public void addImage(String image) {
            images.add(image);
        }
    	public void addLink(String link) {
            links.add(link);
        }
    	public void addHint(String hint) {
            hints.add(hint);
        }
    	public String getLabel(int position) {
            return labels.get(position);
        }

    	/**
    	 * Returns the shared size only when values and labels have the same length, e.g. 3 values
    	 * and 3 labels give 3 while 3 values and 2 labels give 0, so a loop up to this count never
    	 * indexes past either list.
    	 */
    	public int getValueCount() {
            if(values.size() == labels.size()) {
                return values.size();
            } else {
                return 0;
            }
        }
    	public String getImage(int position) {
            return images.get(position);
        }
    	public String getName() {
            return name;
        }

    	public String getValue(int position) {
            return values.get(position);
        }

    	public String getLink(int position) {
            return links.get(position);
        }

    	public String getHint(int position) {
            return hints.get(position);
        }

    	public void setLabels(ArrayList<String> labels) {
            this.labels = labels;
        }
    	public void setImages(ArrayList<String> images) {
            this.images = images;
        }
    	public void setLabel(String label) {
            this.label = label;
        }
    	public void setName(String name) {
            this.name = name;
        }

    	public void setValues(ArrayList<String> values) {
            this.values = values;
        }
    	public void setLinks(ArrayList<String> links) {
            this.links = links;
        }

    	public void setHints(ArrayList<String> hints) {
            this.hints = hints;
        }

    }
}
