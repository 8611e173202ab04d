/*
 * Null-tolerant helpers for equality and hashing, plus a builder that formats an object as its
 * simple class name followed by name=value pairs in braces.
 */
package unnamed;

import androidx.core.util.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ObjectHelper {
    /**
     * True when both arguments are the same reference, including both null, or when a is non-null
     * and a.equals(b) holds.
     */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }

    public static ToStringHelper toStringHelper(Object thing) {
        return new ToStringHelper(thing);
    }

    public static final class ToStringHelper {
        public final Object target;
        public final List<String> values;

        public ToStringHelper(Object obj) {
            this.target = Preconditions.checkNotNull(obj);
            this.values = new ArrayList();
        }

        public final ToStringHelper addValue(String str, Object obj) {
            // Stored as "name=value"; a null value prints as "null", while a null name is rejected
            // by Preconditions.checkNotNull.
            this.values.add(new StringBuilder(String.valueOf(Preconditions.checkNotNull(str)).length() + 1 + String.valueOf(obj).length()).append(str).append("=").append(obj).toString());
            return this;
        }

        @Override
        public final String toString() {
            // Joins the pairs in insertion order with ", " and leaves no trailing separator. A
            // Point given addValue("x", 1) and addValue("y", null) prints Point{x=1, y=null}, and
            // one with no values prints Point{}.
            StringBuilder append = new StringBuilder(100).append(this.target.getClass().getSimpleName()).append('{');
            int size = this.values.size();
            for (int i = 0; i < size; i++) {
                append.append(this.values.get(i));
                if (i < size - 1) {
                    append.append(", ");
                }
            }
            return append.append('}').toString();
        }
    }
}
