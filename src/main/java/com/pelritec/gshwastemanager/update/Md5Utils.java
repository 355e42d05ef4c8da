/*
 * Turns bytes into lowercase hexadecimal MD5 digests, either of a file read in 8 KB chunks or of a
 * string's UTF-8 bytes. getFileMD5 feeds the file to MessageDigest and formats the digest with
 * toHexString, returning null when the file is missing or reading fails.
 */
package com.pelritec.gshwastemanager.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Utils {

    private static final int BUF_SIZE = 8 * 1024;
    private static final String TAG = "Md5Utils";

    public static String toHexString(byte[] bArray) {
        StringBuilder sb = new StringBuilder(bArray.length * 2);
        for (int i = 0; i < bArray.length; i++) {
            // Masking before shifting keeps negative bytes in range: -1 (0xFF) gives nibbles 15
            // and 15, so "ff"; 0x3C gives "3c".
            sb.append(HEX_DIGITS[(bArray[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[bArray[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 获取文件的md5码。
     *
     * @param path ；文件路径
     * @return 文件的md5码，文件不存在或读取出错时返回 null
     */
    public static String getFileMD5(String path) {

        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        int len;
        byte buffer[] = new byte[BUF_SIZE];
        MessageDigest md;
        byte data[];
        FileInputStream fis = null;
        try {
            md = MessageDigest.getInstance("MD5");

            fis = new FileInputStream(file);
            // read returns -1 at end of file; only the len bytes actually read go into the digest.
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            fis.close();
            data = md.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return Md5Utils.toHexString(data);
    }

    public static String md5Encode(String inStr) {

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }

        byte[] byteArray = new byte[0];
        try {
            byteArray = inStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] md5Bytes = md5.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = md5Bytes[i] & 0xff;
            // Integer.toHexString drops leading zeros, so 10 would be "a" alone; the pad makes it
            // "0a" and keeps every byte two characters, 32 in all.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
