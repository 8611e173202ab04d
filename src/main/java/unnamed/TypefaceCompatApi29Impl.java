/*
 * Builds Typefaces for API 29 and later with the platform Font and FontFamily builders. Fonts come
 * from a parsed font family resource, from font provider results opened through the
 * ContentResolver, or from a single resource file. Each path collects the fonts it can load into
 * one FontFamily and asks CustomFallbackBuilder for the style that matches the requested Typeface
 * flags. A font that fails with IOException is dropped, and a path returns null when no font
 * loaded. findBestFont and createFromInputStream always throw a RuntimeException.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontsContractCompat;

import java.io.IOException;
import java.io.InputStream;

/** Provides custom font support for API 29 or later. */
public class TypefaceCompatApi29Impl extends FontCreatorBase {
    @Override
    public Typeface createFromFontFamily(Context context, FontParser.FontFamilyResult family,
            Resources resources, int style) {
        // Each font is built from its resource id, with weight, slant, collection index and
        // variation settings taken from the parsed entry.
        FontParser.FontFile[] allFonts = family.getFonts();
        FontFamily.Builder fontfamilyBuilder = null;
        for (FontParser.FontFile font : allFonts) {
            try {
                Font.Builder fontFileBuilder = new Font.Builder(resources, font.getResourceId())
                        .setWeight(font.getWeight())
                        .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(font.getTtcIndex())
                        .setFontVariationSettings(font.getVariationSettings());
                Font newFont = fontFileBuilder.build();
                // The family builder needs at least one font, so the first font that loads creates
                // it and later fonts are added to it.
                if (fontfamilyBuilder == null) {
                    fontfamilyBuilder = new FontFamily.Builder(newFont);
                } else {
                    fontfamilyBuilder.addFont(newFont);
                }
            } catch (IOException e) {
                // ignore error.
            }
        }
        if (fontfamilyBuilder == null) {
            return null;
        }
        FontFamily family2 = fontfamilyBuilder.build();
        // style is a Typeface bit mask: BOLD maps to weight 700 and its absence to 400, and ITALIC
        // selects the italic slant. For example, BOLD_ITALIC gives weight 700 italic and NORMAL
        // gives 400 upright.
        int weight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontStyle fontStyle = new FontStyle(weight, italic ? FontStyle.FONT_SLANT_ITALIC
                : FontStyle.FONT_SLANT_UPRIGHT);
        // CustomFallbackBuilder resolves the requested style against the fonts in the family.
        return new Typeface.CustomFallbackBuilder(family2).setStyle(fontStyle).build();
    }

    @Override
    public Typeface createFromFontResults(Context context, CancellationSignal cancellationSignal,
            FontsContractCompat.FontInfo[] fonts, int style) {
        ContentResolver resolver = context.getContentResolver();
        FontFamily.Builder fontfamilyBuilder = null;
        for (FontsContractCompat.FontInfo font : fonts) {
            // A null descriptor is skipped; try-with-resources accepts null and closes any opened
            // descriptor when each iteration ends.
            try (ParcelFileDescriptor pfd =
                    resolver.openFileDescriptor(font.getUri(), "r", cancellationSignal)) {
                if (pfd == null) {
                    continue;
                }
                // Provider results set weight, slant and collection index, but no variation
                // settings.
                Font.Builder fontBuilder = new Font.Builder(pfd)
                        .setWeight(font.getWeight())
                        .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(font.getTtcIndex());
                Font newFont = fontBuilder.build();
                if (fontfamilyBuilder == null) {
                    fontfamilyBuilder = new FontFamily.Builder(newFont);
                } else {
                    fontfamilyBuilder.addFont(newFont);
                }
            } catch (IOException e) {
                // ignore error.
            }
        }
        if (fontfamilyBuilder == null) {
            return null;
        }
        FontFamily family = fontfamilyBuilder.build();
        int weight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (style & Typeface.ITALIC) != 0;
        FontStyle fontStyle = new FontStyle(weight, italic ? FontStyle.FONT_SLANT_ITALIC
                : FontStyle.FONT_SLANT_UPRIGHT);
        return new Typeface.CustomFallbackBuilder(family).setStyle(fontStyle).build();
    }

    @Override
    public FontsContractCompat.FontInfo findBestFont(FontsContractCompat.FontInfo[] fonts, int i) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromInputStream(Context context, InputStream inputStream) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromResourcesFontFile(Context context, Resources res, int id, String path, int style) {
        Font font;
        try {
            // A single resource font becomes a one-font family, and the typeface takes the style
            // stored in that font.
            font = new Font.Builder(res, id).build();
        } catch (IOException e) {
            return null;
        }
        FontFamily family = new FontFamily.Builder(font).build();
        return new Typeface.CustomFallbackBuilder(family)
                .setStyle(font.getStyle())
                .build();
    }
}
