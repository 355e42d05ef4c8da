// Stand-in for the video platform SDK's Base64Helpr: plain Base64 (decoding ignores line breaks).
package com.android.dahua.dhcommon.utils;

import java.util.Base64;

public class Base64Helpr {
    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
