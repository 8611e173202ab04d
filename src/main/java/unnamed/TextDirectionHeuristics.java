/*
 * Decides whether a span of text reads right to left. Each heuristic first checks the span bounds.
 * A heuristic with no algorithm then returns its fixed default; otherwise an algorithm classifies
 * the span as 0 for right to left, 1 for left to right or 2 for undecided, and 2 falls back to the
 * default. The constants pair the first-strong or any-right-to-left algorithm with a fixed
 * default, and LOCALE takes its default from the current locale.
 */
package unnamed;

import androidx.core.text.TextUtilsCompat;
import java.util.Locale;

public final class TextDirectionHeuristics {
   public static final TextDirectionHeuristic LTR;
   public static final TextDirectionHeuristic RTL;
   public static final TextDirectionHeuristic FIRSTSTRONG_LTR;
   public static final TextDirectionHeuristic FIRSTSTRONG_RTL;
   public static final TextDirectionHeuristic ANYRTL_LTR;
   public static final TextDirectionHeuristic LOCALE;

   // Maps a directionality to 0 (right-to-left), 1 (left-to-right) or 2 (neither)
   public static int mapDirectionality(int direction) {
      // The cases are Character directionality codes: 0 is left to right, and 1 and 2 are the two
      // right-to-left classes.
      switch(direction) {
      case 0:
         return 1;
      case 1:
      case 2:
         return 0;
      default:
         return 2;
      }
   }

   // Like mapDirectionality, but also counts embeddings and overrides as strong
   public static int mapStrongDirectionality(int direction) {
      switch(direction) {
      case 0:
         return 1;
      case 1:
      case 2:
      // 16 and 17 are the right-to-left embedding and override, and 14 and 15 their left-to-right
      // counterparts. Digits and other weak or neutral classes fall to 2.
      case 16:
      case 17:
         return 0;
      case 14:
      case 15:
         return 1;
      default:
         return 2;
      }
   }

   static {
      // With no algorithm, LTR and RTL ignore the text and always give their fixed answer.
      LTR = new TextDirectionHeuristics.ConstantHeuristic((TextDirectionHeuristics.TextDirectionAlgorithm)null, false);
      RTL = new TextDirectionHeuristics.ConstantHeuristic((TextDirectionHeuristics.TextDirectionAlgorithm)null, true);
      FIRSTSTRONG_LTR = new TextDirectionHeuristics.ConstantHeuristic(TextDirectionHeuristics.FirstStrongHeuristic.INSTANCE, false);
      FIRSTSTRONG_RTL = new TextDirectionHeuristics.ConstantHeuristic(TextDirectionHeuristics.FirstStrongHeuristic.INSTANCE, true);
      ANYRTL_LTR = new TextDirectionHeuristics.ConstantHeuristic(TextDirectionHeuristics.AnyStrongHeuristic.INSTANCE, false);
      LOCALE = TextDirectionHeuristics.LocaleHeuristic.INSTANCE;
   }

   public static class LocaleHeuristic extends TextDirectionHeuristics.HeuristicBase {
      public static final TextDirectionHeuristics.LocaleHeuristic INSTANCE = new TextDirectionHeuristics.LocaleHeuristic();

      public LocaleHeuristic() {
         super((TextDirectionHeuristics.TextDirectionAlgorithm)null);
      }

      @Override
      public boolean isRtlDefault() {
         // The locale is read on each call, so a change of default locale takes effect on the next
         // check.
         return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
      }
   }

   public static class ConstantHeuristic extends TextDirectionHeuristics.HeuristicBase {
      public final boolean rtl;

      public ConstantHeuristic(TextDirectionHeuristics.TextDirectionAlgorithm algorithm, boolean rtlDefault) {
         super(algorithm);
         this.rtl = rtlDefault;
      }

      @Override
      public boolean isRtlDefault() {
         return this.rtl;
      }
   }

   public abstract static class HeuristicBase implements TextDirectionHeuristic {
      public final TextDirectionHeuristics.TextDirectionAlgorithm algorithm;

      public HeuristicBase(TextDirectionHeuristics.TextDirectionAlgorithm algorithm) {
         this.algorithm = algorithm;
      }

      @Override
      public boolean isRtl(CharSequence array, int start, int count) {
         // Requires start + count to fit the text: for length 5, start 3 with count 2 passes and
         // count 3 throws. A count of 0 is allowed, leaves an algorithm nothing to classify, and
         // so gives the default.
         if(array != null && start >= 0 && count >= 0 && array.length() - count >= start) {
            return this.algorithm == null?this.isRtlDefault():this.runAlgorithm(array, start, count);
         } else {
            throw new IllegalArgumentException();
         }
      }

      public abstract boolean isRtlDefault();

      public final boolean runAlgorithm(CharSequence text, int start, int count) {
         switch(this.algorithm.classify(text, start, count)) {
         case 0:
            return true;
         case 1:
            return false;
         default:
            return this.isRtlDefault();
         }
      }
   }

   public static class AnyStrongHeuristic implements TextDirectionHeuristics.TextDirectionAlgorithm {
      /**
       * The shared instance scans with defaultIsRtl true, so any right-to-left character decides
       * at once.
       */
      public static final TextDirectionHeuristics.AnyStrongHeuristic INSTANCE = new TextDirectionHeuristics.AnyStrongHeuristic(true);
      public final boolean defaultIsRtl;

      public AnyStrongHeuristic(boolean defaultIsRtl) {
         this.defaultIsRtl = defaultIsRtl;
      }

      @Override
      public int classify(CharSequence text, int start, int count) {
         // Example with defaultIsRtl true: abc finds only left-to-right characters and returns 1
         // after the loop. A Hebrew letter anywhere returns 0 at its index. 123 has no strong
         // character and returns 2, so ANYRTL_LTR then answers false.
         int maxIndex = start + count;
         boolean foundStrong = false;

         for(int i = start; i < maxIndex; ++i) {
            switch(TextDirectionHeuristics.mapDirectionality((byte)Character.getDirectionality(text.charAt(i)))) {
            case 0:
               if(this.defaultIsRtl) {
                  return 0;
               }

               foundStrong = true;
               break;
            case 1:
               if(!this.defaultIsRtl) {
                  return 1;
               }

               foundStrong = true;
            }
         }

         // After a full scan, finding strong characters only in the non-default direction gives
         // that direction.
         if(foundStrong) {
            return this.defaultIsRtl?1:0;
         } else {
            return 2;
         }
      }
   }

   public static class FirstStrongHeuristic implements TextDirectionHeuristics.TextDirectionAlgorithm {
      public static final TextDirectionHeuristics.FirstStrongHeuristic INSTANCE = new TextDirectionHeuristics.FirstStrongHeuristic();

      @Override
      public int classify(CharSequence text, int start, int count) {
         // Returns at the first character whose strong class is known. In 12 ab the digits and
         // space are skipped and a gives 1; an embedding or override mark counts as that first
         // character.
         int maxIndex = start + count;

         for(int i = start; i < maxIndex; ++i) {
            int direction = TextDirectionHeuristics.mapStrongDirectionality((byte)Character.getDirectionality(text.charAt(i)));
            if(direction == 0) {
               return 0;
            }

            if(direction == 1) {
               return 1;
            }
         }

         return 2;
      }
   }

   public interface TextDirectionAlgorithm {
      int classify(CharSequence cs, int start, int count);
   }
}
