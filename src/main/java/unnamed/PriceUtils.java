/*
 * Combines two amounts as decimals. BigDecimal.valueOf uses a double's shortest decimal text, so
 * 0.1 + 0.2 gives 0.3 exactly.
 */
package unnamed;

import java.math.BigDecimal;

/** Price arithmetic in decimals: "+" adds, "x" multiplies. */
public final class PriceUtils {

    public static BigDecimal calculatePrice(double a, String op, double b) {
        return combineAmounts(BigDecimal.valueOf(a), op, BigDecimal.valueOf(b));
    }

    public static BigDecimal combineAmounts(BigDecimal a, String op, BigDecimal b) {
        switch (op) {
            case "+":
                return a.add(b);
            case "x":
                return a.multiply(b);
            default:
                // Any other operator throws; a null operator fails in the switch itself.
                throw new IllegalArgumentException("Unknown operator " + op);
        }
    }
}
