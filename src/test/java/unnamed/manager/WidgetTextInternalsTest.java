/*
 * Runs four Robolectric checks on widget and text helpers. They cover the tint
 * MaterialThemedCheckBox puts on its button while theme colours are on, the endpoints and lerp
 * helpers of Interpolators, how the TextDirectionHeuristics constants judge mixed-direction text,
 * and what FontParser returns for two XML font resources. The tests share no state, and parse is
 * their only helper.
 */
package unnamed.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FontParser;
import unnamed.Interpolators;
import unnamed.MaterialThemedCheckBox;
import unnamed.R;
import unnamed.TextDirectionHeuristics;

/** The themed checkbox, the interpolators, text direction and font-family parsing. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTextInternalsTest {

    @Test
    public void checkboxTakesTheThemeColoursOnlyWhileAsked() {
        // The Material Components theme gives the context the attributes that the checkbox and
        // MaterialColors.getColor look up.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_MaterialComponents_Light);
        MaterialThemedCheckBox box = new MaterialThemedCheckBox(context, null);
        box.setUseMaterialThemeColors(true);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
        // The expected checked colour is read from the same view's theme, so the test holds for
        // whatever colour the theme defines.
        int activated = MaterialColors.getColor(box, R.attr.colorControlActivated);
        assertEquals(activated, tint.getColorForState(
                new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, 0));
        // Enabled but unchecked must map to another colour, which proves the tint changes with the
        // checked state.
        assertTrue(tint.getColorForState(new int[] {android.R.attr.state_enabled}, 0) != activated);

        // Turning the option off must remove the tint list altogether, giving null rather than a
        // neutral list.
        box.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(box));
    }

    @Test
    public void interpolatorsRunFromStartToEnd() {
        for (android.animation.TimeInterpolator curve : new android.animation.TimeInterpolator[] {
                Interpolators.LINEAR, Interpolators.FAST_OUT_SLOW_IN, Interpolators.LINEAR_OUT_SLOW_IN,
                Interpolators.FAST_OUT_LINEAR_IN, Interpolators.DECELERATE}) {
            // Each of the five curves must map 0 to 0 and 1 to 1, within 0.01.
            assertEquals(0f, curve.getInterpolation(0f), 0.01f);
            assertEquals(1f, curve.getInterpolation(1f), 0.01f);
        }
        // 12.5 is a quarter of the way from 10 to 20, checked with zero tolerance.
        assertEquals(12.5f, Interpolators.lerp(10, 20, 0.25f), 0);
        // A quarter of the way from 0 to 10 is 2.5, and the expected 3 rather than the truncated 2
        // shows how lerpInt rounds.
        assertEquals(3, Interpolators.lerpInt(0, 10, 0.25f));
    }

    @Test
    public void directionFollowsTheFirstStrongLetterOrAnyRightToLeftOne() {
        String hebrewFirst = "\u05e9\u05dc\u05d5\u05dd menu";
        String latinFirst = "menu \u05e9\u05dc\u05d5\u05dd";
        // The two strings hold the same words in opposite order, so FIRSTSTRONG_LTR depends only
        // on which strong letter comes first.
        assertTrue(TextDirectionHeuristics.FIRSTSTRONG_LTR.isRtl(hebrewFirst, 0, hebrewFirst.length()));
        assertFalse(TextDirectionHeuristics.FIRSTSTRONG_LTR.isRtl(latinFirst, 0, latinFirst.length()));
        assertTrue(TextDirectionHeuristics.ANYRTL_LTR.isRtl(latinFirst, 0, latinFirst.length()));
        // Digits carry no strong direction, so the heuristic falls back to its right-to-left
        // default.
        assertTrue(TextDirectionHeuristics.FIRSTSTRONG_RTL.isRtl("123", 0, 3));
        // LOCALE ignores the text and expects the test's default locale to be left-to-right.
        assertFalse(TextDirectionHeuristics.LOCALE.isRtl("abc", 0, 3));
    }

    static FontParser.FontResult parse(int xmlId) throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Hands parseFontFamily the resource's XML parser together with the Resources it came
        // from.
        return FontParser.parseFontFamily(resources.getXml(xmlId), resources);
    }

    @Test
    public void fontFamilyIsAProviderRequestOrAListOfFiles() throws Exception {
        // The cast fails if the provider resource is parsed as a file list instead.
        FontParser.ProviderFamilyResult provider = (FontParser.ProviderFamilyResult) parse(R.xml.font_provider);
        assertEquals("com.example.fonts", provider.getRequest().getProviderAuthority());
        assertEquals("Lato", provider.getRequest().getQuery());
        assertEquals(1, provider.getFetchStrategy());
        assertEquals(900, provider.getFetchTimeout());
        // Certificates form a list of lists of byte arrays, and the first array of the first set
        // is checked.
        assertArrayEquals(new byte[] {1, 2, 3}, provider.getRequest().getCertificates().get(0).get(0));

        FontParser.FontFamilyResult files = (FontParser.FontFamilyResult) parse(R.xml.font_files);
        assertEquals(2, files.getFonts().length);
        // The file list keeps declaration order: the upright 400 font first, then the italic 700.
        assertArrayEquals(new int[] {400, 700},
                new int[] {files.getFonts()[0].getWeight(), files.getFonts()[1].getWeight()});
        assertTrue(files.getFonts()[1].isItalic() && !files.getFonts()[0].isItalic());
    }
}
