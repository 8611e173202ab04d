/*
 * Menu subtype that declares no members beyond Android's Menu.
 */
package unnamed;

import android.view.Menu;

public interface MenuExtension extends Menu {
}
