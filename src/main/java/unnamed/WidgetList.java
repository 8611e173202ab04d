/*
 * A growable array of Widget items, itself a Widget; size counts the used slots.
 */
package unnamed;

import java.util.Arrays;

public class WidgetList extends Widget
{
	public Widget[] items;
	public int size;

	public WidgetList()
	{
		items = new Widget[4];
		size = 0;
	}

	public void add(Widget w)
	{
		// Capacity doubles when full: 4, 8, 16. clear only resets size, so the array keeps its
		// length and old entries stay until add overwrites them.
		if (size + 1 > items.length)
			items = Arrays.copyOf(items, items.length*2);
		items[size] = w;
		size += 1;
	}

	public void clear()
	{
		size = 0;
	}
}
