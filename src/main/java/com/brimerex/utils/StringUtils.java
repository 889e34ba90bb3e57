/*
 * Small string helpers: an emptiness test that treats null as empty, and a list join.
 */
package com.brimerex.utils;

import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only text such as " " is not empty here.
        return str == null || str.length() == 0;
    }

    /**
     * Joins the items with the separator, e.g. [1, 2] and "," give "1,2". A null list gives "".
     */
    public static String join(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                // A null item is written as "null": [a, null] joined with "," gives "a,null".
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }
}
