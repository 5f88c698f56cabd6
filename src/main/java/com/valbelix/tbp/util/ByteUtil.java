/*
 * Static helpers that convert text to UTF-8 bytes, bytes to ISO-8859-1 text, streams to byte
 * arrays, and bytes to lowercase hex; readAll is built on copy.
 */
package com.valbelix.tbp.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Conversions between text, bytes and streams.
 */
public class ByteUtil {
    /**
     * Charsets are looked up once and shared by all calls.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** UTF-8 bytes of the text. */
    public static byte[] toBytes(String text) {
        return text.getBytes(UTF_8);
    }

    /**
     * ISO-8859-1 maps each byte to the single char with the same value, so every byte survives the
     * conversion.
     */
    public static String toLatin1String(byte[] bytes) {
        return new String(bytes, LATIN_1);
    }

    /** Reads the stream to its end; the stream is left open. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /** Copies the rest of in to out; both are left open. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // 8 KiB buffer; only the count actually read is written, so a short final read adds no
        // stale bytes.
        byte[] buffer = new byte[8192];
        int read;
        // read blocks until data arrives, the stream ends or an error occurs; -1 marks the end.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** Lowercase hex, two digits a byte. */
    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign extension after the shift: byte 0xA7 is -89, shifted right by
            // 4 it is -6, masked it is 10, giving 'a', and the low nibble 7 gives '7', so "a7"; an
            // empty array gives an empty string.
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            chars[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(chars);
    }
}
