/*
 * Checks Md5Utils against well-known MD5 digests. Hashing a file and hashing a string give the
 * same 32-character lowercase hex for the same bytes, and a missing file gives null. A file larger
 * than the read buffer must hash the same as MessageDigest over the whole array, where %032x keeps
 * the leading zeros.
 */
package com.pelritec.gshwastemanager.update;

import static org.junit.Assert.*;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;

public class Md5UtilsTest {
    @Test
    public void fileAndStringMd5AsLowercaseHex() throws Exception {
        File f = File.createTempFile("md5", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), "abc".getBytes("UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.getFileMD5(f.getPath()));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5Encode("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5Encode(""));
        assertNull(Md5Utils.getFileMD5(f.getPath() + ".missing"));
        // a file larger than the 8 KB read buffer
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
        Files.write(f.toPath(), data);
        String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        assertEquals(expected, Md5Utils.getFileMD5(f.getPath()));
    }
}
