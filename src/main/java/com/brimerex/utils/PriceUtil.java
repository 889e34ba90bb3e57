/*
 * Converts price and id text to numbers, with any bad input becoming 0, and formats prices to two
 * decimals with BigDecimal.
 */
package com.brimerex.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 价格工具类
 */
public class PriceUtil {

    /**
     * Parses a price such as "12.5". Null, empty or unreadable text gives 0.
     */
    public static double toDouble(String price) {
        if (price == null) {
            return 0;
        }
        try {
            // trim() lets " 12.5 " parse. Empty or blank text throws NumberFormatException and so
            // gives 0.
            return Double.parseDouble(price.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Two decimals, rounded half up: 25 gives "25.00", 0.1 + 0.2 gives "0.30".
     */
    public static String formatPrice(double price) {
        // BigDecimal.valueOf goes through Double.toString. So 2.675 is read as "2.675" and rounds
        // up to 2.68, not to the binary value's 2.67.
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Parses a whole number such as an order id. Null, empty or unreadable text gives 0.
     */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Text with a decimal point such as "12.0", or a number outside the int range, also
            // gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
