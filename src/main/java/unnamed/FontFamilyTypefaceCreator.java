/*
 * Builds a Typeface through reflection on the hidden platform class android.graphics.FontFamily.
 * The static block looks up the class's constructor, its addFontWeightStyle method and
 * Typeface.createFromFamiliesWithDefault once, when the class loads. Both create methods follow
 * the same path: make an empty family, add each font's bytes with its TTC index, weight and italic
 * flag, then turn that one family into a Typeface. Any failing step makes the whole result null.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Creates a FontFamily and a Typeface from that FontFamily using the reflection API.
 */
public class FontFamilyTypefaceCreator extends FontCreatorBase {
    /**
     * Reflection handles shared by every instance.
     */
    public static final Method addFontWeightStyleMethod;
    public static final Method createFromFamiliesMethod;
    public static final Class<?> familyClass;
    public static final Constructor<?> familyConstructor;
    static {
        Class<?> loadedFamilyClass;
        Constructor<?> loadedConstructor = null;
        Method loadedAddMethod = null;
        Method loadedCreateMethod = null;
        try {
            loadedFamilyClass = Class.forName("android.graphics.FontFamily");
            final Constructor<?> familyConst = loadedFamilyClass.getConstructor();
            final Method addFontMethod = loadedFamilyClass.getMethod("addFontWeightStyle",
                    ByteBuffer.class, int.class, List.class, int.class, boolean.class);
            final Method createFromFamiliesWithDefaultMethod = Typeface.class.getMethod(
                    "createFromFamiliesWithDefault", Array.newInstance(loadedFamilyClass, 1).getClass());
            // Assigned only after every lookup succeeds, and both catch blocks null them all, so
            // either all four handles are set or none are.
            loadedConstructor = familyConst;
            loadedAddMethod = addFontMethod;
            loadedCreateMethod = createFromFamiliesWithDefaultMethod;
        } catch (ClassNotFoundException e) {
            e.getClass().getName();
            loadedFamilyClass = null;
            loadedAddMethod = null;
            loadedCreateMethod = null;
            loadedConstructor = null;
        } catch (NoSuchMethodException e) {
            e.getClass().getName();
            loadedFamilyClass = null;
            loadedAddMethod = null;
            loadedCreateMethod = null;
            loadedConstructor = null;
        }
        familyClass = loadedFamilyClass;
        addFontWeightStyleMethod = loadedAddMethod;
        createFromFamiliesMethod = loadedCreateMethod;
        familyConstructor = loadedConstructor;
    }

    /**
     * Checking one handle is enough because the static block sets all four or none.
     */
    public static boolean isSupported() {
        return addFontWeightStyleMethod != null;
    }

    /**
     * Returns a new FontFamily, or null if reflective construction throws; callers must check
     * isSupported first, because a null constructor handle is not handled here.
     */
    public static Object newFamily() {
        try {
            return familyConstructor.newInstance();
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }
    }

    public static boolean addFont(Object family, ByteBuffer byteBuffer, int ttcIndex, int weight,
                                  boolean isItalic) {
        try {
            // The null fills the List parameter; the returned Boolean says whether the font was
            // accepted.
            return ((Boolean) addFontWeightStyleMethod.invoke(family, new Object[]{byteBuffer, ttcIndex, null, weight, isItalic})).booleanValue();
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }

    public static Typeface createTypefaceFromFamily(Object family) {
        try {
            // The static method takes an array of families, so the single family is wrapped in a
            // one-element array.
            Object familyArray = Array.newInstance(familyClass, 1);
            Array.set(familyArray, 0, family);
            return (Typeface) createFromFamiliesMethod.invoke(null, new Object[]{familyArray});
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }
    }

    @Override
    public Typeface createFromFontFamily(Context context, FontParser.FontFamilyResult family, Resources resource,
                                       int style) {
        // The style argument is not read here; weight and italic come from each font file entry.
        Object mFontFamily = newFamily();
        if (mFontFamily == null) {
            return null;
        }
        for (FontParser.FontFile fontFile : family.getFonts()) {
            // Each font resource is copied into a direct ByteBuffer; a null buffer or a rejected
            // font aborts the whole family with null.
            ByteBuffer buffer = TypefaceCompatUtil.copyToDirectBuffer(context, resource, fontFile.getResourceId());
            if (buffer == null) {
                return null;
            }
            if (!addFont(mFontFamily, buffer, fontFile.getTtcIndex(), fontFile.getWeight(),
                    fontFile.isItalic())) {
                return null;
            }
        }
        return createTypefaceFromFamily(mFontFamily);
    }


    @Override
    public Typeface createFromFontResults(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style) {
        Object mFontFamily = newFamily();
        if (mFontFamily == null) {
            return null;
        }
        // Buffers are cached per Uri, so fonts that share one file at different TTC indexes map it
        // only once. A failed map is cached as null, and the check below then returns null.
        SimpleArrayMap<Uri, ByteBuffer> cache = new SimpleArrayMap<>();
        for (FontsContractCompat.FontInfo font : fonts) {
            Uri uri = font.getUri();
            ByteBuffer buffer = (ByteBuffer)cache.get(uri);
            if (buffer == null) {
                buffer = TypefaceCompatUtil.mmap(context, cancellationSignal, uri);
                cache.put(uri, buffer);
            }
            if (buffer == null) {
                return null;
            }
            if (!addFont(mFontFamily, buffer, font.getTtcIndex(), font.getWeight(), font.isItalic())) {
                return null;
            }
        }
        Typeface typeface = createTypefaceFromFamily(mFontFamily);
        if (typeface == null) {
            return null;
        }
        // Applies the requested style on top of the family's typeface.
        return Typeface.create(typeface, style);
    }

}
