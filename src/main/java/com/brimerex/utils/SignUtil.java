/*
 * Builds a request signature. getDefaultSign turns the parameter map into a sorted string of
 * key=value pairs, and md5 hashes it into 32 lowercase hex characters. Any change to the ordering,
 * separators or encoding here changes every sign produced.
 */
package com.brimerex.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 接口签名
 */
public class SignUtil {

    /**
     * The sign of a request: the keys sorted ascending, "key=value" pairs joined with '&', and the
     * lowercase hex MD5 of that string's UTF-8 bytes. The params must not hold "sign" itself.
     * For example {b=2, a=1} signs "a=1&b=2".
     */
    public static String getDefaultSign(HashMap<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorting uses String natural order, which compares UTF-16 code units, so uppercase keys
        // come before lowercase ones: "B" sorts before "a".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are appended raw, with no URL encoding, and a null value is written as
            // "null".
            sb.append(key).append('=').append(params.get(key));
        }
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff gives the unsigned value 0-255, and %02x pads it to two
                // digits, so byte 0x0a becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform is required to provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
