package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.InputStream;

/**
 * Builds typefaces from a parsed font family's resource files or from a font provider's results;
 * fonts from a stream or a resource go through a temporary file.
 */
public abstract class FontCreatorBase {
    public abstract Typeface createFromFontFamily(Context context, FontParser.FontFamilyResult family,
            Resources resources, int style);

    public abstract Typeface createFromFontResults(Context context, CancellationSignal cancellationSignal,
            FontsContractCompat.FontInfo[] fonts, int style);

    /** The font whose weight and slant are closest to the style's: 700 when bold, else 400. */
    public FontsContractCompat.FontInfo findBestFont(FontsContractCompat.FontInfo[] fonts, int style) {
        int weight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontsContractCompat.FontInfo best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (FontsContractCompat.FontInfo font : fonts) {
            int diff = Math.abs(font.getWeight() - weight) * 2 + (font.isItalic() == italic ? 0 : 1);
            if (diff < bestDiff) {
                best = font;
                bestDiff = diff;
            }
        }
        return best;
    }

    public Typeface createFromInputStream(Context context, InputStream inputStream) {
        File file = TypefaceCompatUtil.getTempFile(context);
        try {
            return file != null && TypefaceCompatUtil.copyToFile(file, inputStream)
                    ? Typeface.createFromFile(file.getPath()) : null;
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }

    public Typeface createFromResourcesFontFile(Context context, Resources res, int id, String path, int style) {
        File file = TypefaceCompatUtil.getTempFile(context);
        try {
            return file != null && TypefaceCompatUtil.copyToFile(file, res, id)
                    ? Typeface.createFromFile(file.getPath()) : null;
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }
}
