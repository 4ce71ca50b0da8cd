package com.example.ecrbtb.utils;

import java.math.BigDecimal;

public class MoneyUtil {

    /** Two decimals, rounded half up: 12.345 gives "12.35". */
    public static String formatBigDecimalByRoundHalfUp(double money) {
        // Going through String avoids the binary value of the double: new BigDecimal(1.005) lies
        // just below 1.005 and gives "1.00", while this gives "1.01".
        return new BigDecimal(String.valueOf(money)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** A quantity without trailing zeros: 2.0 gives "2", 2.50 gives "2.5". */
    public static String convertQuantityFormat(double quantity) {
        // Kept to at most four decimals: 2.33335 gives "2.3334".
        BigDecimal value = new BigDecimal(String.valueOf(quantity)).setScale(4, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // Zero is written directly as "0" instead of relying on how stripTrailingZeros prints it.
        return value.signum() == 0 ? "0" : value.toPlainString();
    }
}
