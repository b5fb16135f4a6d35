package com.dorvevex.utils;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * Two decimals, half up: 12.5 gives "12.50", 2.675 gives "2.68".
     */
    public static String forTwo(double number) {
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 2.675 is
        // rounded as written.
        return BigDecimal.valueOf(number).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
