package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * AppCompatActivity under the names the code calls: P = setSupportActionBar, I = the action bar,
 * x = the fragment manager.
 */
public class CompatActivity extends AppCompatActivity {

    public void P(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public ActionBarHelper I() {
        return getActionBarHelper();
    }

    public ActionBarHelper getActionBarHelper() {
        return new ActionBarHelper(getSupportActionBar());
    }

    public FragmentManager x() {
        return new FragmentManager(getSupportFragmentManager());
    }
}
