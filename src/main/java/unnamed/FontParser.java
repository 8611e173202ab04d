/*
 * Reads a font-family XML resource and returns one of two results: a provider request when the
 * family names a font provider, or the list of its font entries otherwise. parseFontFamily moves
 * to the first start tag, parseFamily checks it, and parseFamilyContents reads attributes through
 * FontStyleable indexes. Each element reader leaves the parser on the end tag of the element it
 * handled, using skip for unread children, so the caller's loop can go on with the next sibling.
 * TypedArrays are recycled once their values are read.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.provider.FontRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontParser {

    /**
     * Result for a provider-backed family: the request built from authority, package, query and
     * certificates, plus the fetch strategy and timeout read from the same element.
     */
    public static final class ProviderFamilyResult implements FontResult {
        public final FontRequest request;
        public final int fetchStrategy;
        public final int fetchTimeout;

        public ProviderFamilyResult(FontRequest request, int fetchStrategy, int fetchTimeout) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.fetchTimeout = fetchTimeout;
        }

        public int getFetchStrategy() {
            return fetchStrategy;
        }

        public int getFetchTimeout() {
            return fetchTimeout;
        }

        public FontRequest getRequest() {
            return request;
        }
    }

    /**
     * Result for a family listed element by element. It holds one entry per font child, in
     * document order, and is never empty when built by parseFamilyContents.
     */
    public static final class FontFamilyResult implements FontResult {
        public final FontFile[] fonts;

        public FontFamilyResult(FontFile[] fonts) {
            this.fonts = fonts;
        }

        public FontFile[] getFonts() {
            return fonts;
        }
    }

    /**
     * One font child's attributes. Only path is final; the other fields are public and can be
     * changed after parsing.
     */
    public static final class FontFile {
        public final String path;
        public int weight;
        public boolean italic;
        public String variationSettings;
        public int ttcIndex;
        public int resourceId;

        public FontFile(
                String path,
                int weight,
                boolean italic,
                String variationSettings,
                int ttcIndex,
                int resourceId
        ) {
            this.path = path;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getPath() {
            return path;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }

        public String getVariationSettings() {
            return variationSettings;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public int getResourceId() {
            return resourceId;
        }
    }

    public interface FontResult {
    }
    /**
     * Steps past anything before the first start tag. Reaching the document end first throws
     * XmlPullParserException.
     */
    public static FontResult parseFontFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return parseFamily(parser, resources);
    }

    public static FontResult parseFamily(XmlPullParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        // require throws XmlPullParserException unless the current event is a font-family start
        // tag.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        String tag = parser.getName();
        if (tag.equals("font-family")) {
            return parseFamilyContents(parser, resources);
        } else {
            skip(parser);
            return null;
        }
    }

    public static FontResult parseFamilyContents(
            XmlPullParser parser, Resources resources) throws IOException, XmlPullParserException {
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                FontStyleable.FontFamily);
        // getString gives null for an absent attribute. Strategy and timeout fall back to 1 and
        // 500 when absent, and certsId to 0, which loadCertificates turns into an empty list.
        String authority = array.getString(FontStyleable.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(FontStyleable.FontFamily_fontProviderPackage);
        String query = array.getString(FontStyleable.FontFamily_fontProviderQuery);
        int certsId = array.getResourceId(FontStyleable.FontFamily_fontProviderCerts, 0);
        int strategy = array.getInteger(FontStyleable.FontFamily_fontProviderFetchStrategy, 1);
        int timeoutMs = array.getInteger(FontStyleable.FontFamily_fontProviderFetchTimeout, 500);

        // Recycled before any further parser.next call, because every value needed later is
        // already copied into locals.
        array.recycle();
        if (authority != null && providerPackage != null && query != null) {
            // A provider family ignores its children: each one is skipped until the family's end
            // tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                skip(parser);
            }
            List<List<byte[]>> certs = loadCertificates(resources, certsId);
            FontRequest request = new FontRequest(authority, providerPackage,
                    query, certs);
            return new ProviderFamilyResult(request, strategy, timeoutMs);
        }
        List<FontFile> fonts = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text and other non-tag events between children are passed over; only start tags are
            // examined.
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            String tag = parser.getName();
            if (tag.equals("font")) {
                fonts.add(parseFontElement(parser, resources));
            } else {
                skip(parser);
            }
        }
        // A family with no font children, or only unknown ones, yields null instead of an empty
        // result.
        if (fonts.isEmpty()) {
            return null;
        }
        return new FontFamilyResult(fonts.toArray(new FontFile[fonts.size()]));
    }

    public static FontFile parseFontElement(XmlPullParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                FontStyleable.FontFamilyFont);

        // For each attribute the app-namespace index wins when it has a value; otherwise the
        // android: one is read. Weight defaults to 400, italic is true only when the style value
        // equals 1, and ttcIndex defaults to 0.
        final int fileDownloadedIdx = array.hasValue(FontStyleable.FontFamilyFont_fontWeight)
                ? FontStyleable.FontFamilyFont_fontWeight :
                FontStyleable.FontFamilyFont_android_fontWeight;

        final int weight = array.getInt(fileDownloadedIdx, 400);

        final int italicIdx = array.hasValue(FontStyleable.FontFamilyFont_fontStyle)
                ? FontStyleable.FontFamilyFont_fontStyle :
                FontStyleable.FontFamilyFont_android_fontStyle;

        final boolean isItalic = 1 == array.getInt(italicIdx, 0);

        final int ttcIndexIdx = array.hasValue(FontStyleable.FontFamilyFont_ttcIndex)
                ? FontStyleable.FontFamilyFont_ttcIndex :
                FontStyleable.FontFamilyFont_android_ttcIndex;

        final int variationSettingsIdx = array.hasValue(FontStyleable.FontFamilyFont_fontVariationSettings)
                ? FontStyleable.FontFamilyFont_fontVariationSettings
                : FontStyleable.FontFamilyFont_android_fontVariationSettings;

        final String variationSettings = array.getString(variationSettingsIdx);
        final int ttcIndex = array.getInt(ttcIndexIdx, 0);

        final int resourceIdx = array.hasValue(FontStyleable.FontFamilyFont_font)
                ? FontStyleable.FontFamilyFont_font :
                FontStyleable.FontFamilyFont_android_font;

        final int resourceId = array.getResourceId(resourceIdx, 0);
        // The same attribute gives both the resource id, which is 0 when it is not a reference,
        // and its string form, stored as the path.
        final String filename = array.getString(resourceIdx);
        array.recycle();
        // Consumes whatever is inside the font element so the parser stops on its end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            skip(parser);
        }
        return new FontFile(filename, weight, isItalic, variationSettings, ttcIndex, resourceId);
    }

    /**
     * Must be called with the parser on a start tag. depth counts open elements and the loop
     * returns after the matching end tag. Example on <a><b/></a> starting at a: b's start makes 2,
     * b's end 1, a's end 0. Other events leave depth unchanged.
     */
    public static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int state = parser.next();
            switch (state) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }

    /**
     * Builds one list of decoded certificates per certificate set. An id of 0 or an empty array
     * gives an empty list. When entry 0 is a reference, each entry is read as its own string array
     * and entries resolving to 0 are skipped; otherwise the resource itself is read as one string
     * array. The TypedArray is recycled in finally, even when decoding throws.
     */
    public static List<List<byte[]>> loadCertificates(Resources resources, int certificatesId) {
        if (certificatesId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certificatesId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> result = new ArrayList<>();
            if (getTypeCompat(typedArray, 0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int certificateId = typedArray.getResourceId(i, 0);
                    if (certificateId != 0) {
                        String[] array = resources.getStringArray(certificateId);
                        result.add(decodeCertificates(array));
                    }
                }
            } else {
                String[] array = resources.getStringArray(certificatesId);
                result.add(decodeCertificates(array));
            }
            return result;
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * TypedArray.getType exists from Lollipop on. Older versions read the entry into a TypedValue
     * and take its type field.
     */
    public static int getTypeCompat(TypedArray typedArray, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return typedArray.getType(index);
        } else {
            TypedValue tv = new TypedValue();
            typedArray.getValue(index, tv);
            return tv.type;
        }
    }

    /**
     * Decodes each string with Base64.DEFAULT, in array order. Malformed input makes Base64.decode
     * throw IllegalArgumentException.
     */
    public static List<byte[]> decodeCertificates(String[] array) {
        List<byte[]> result = new ArrayList<>();
        for (String certificate : array) {
            byte[] bytes = Base64.decode(certificate, Base64.DEFAULT);
            result.add(bytes);
        }
        return result;
    }
}
