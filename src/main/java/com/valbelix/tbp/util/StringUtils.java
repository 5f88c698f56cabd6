/*
 * Builds MD5 hex keys from bytes made by ByteUtil.toBytes, with an optional salt fed to the digest
 * ahead of the text, and CRC-32 checksums from the same bytes. It also tidies text: quotes,
 * spaces, capitals, joining and path splitting. Every MD5 variant goes through the private digest
 * method, which turns a missing MD5 provider into an unchecked IllegalStateException.
 */
package com.valbelix.tbp.util;

import android.text.TextUtils;
import android.util.Pair;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.zip.CRC32;

/**
 * String helpers: digests and checksums used as entry keys, and small text transformations.
 */
public class StringUtils {

    /**
     * Removes the quotes around a JSON string literal and unescapes the quotes inside it; other
     * text is returned unchanged.
     */
    public static String stripQuotes(String text) {
        if (text != null) {
            // Trimming comes first, so a literal with spaces around it still loses its quotes. The
            // length check keeps a lone quote character, which both starts and ends with a quote,
            // from reaching a substring that would throw.
            text = text.trim();
            if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
                // For example, "say \"hi\"" becomes say "hi".
                text = text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
            }
        }
        return text;
    }

    public static String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        // Only the first character is uppercased and the rest is kept, e.g. "hello world" gives
        // "Hello world".
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Collapses each run of whitespace into one space and trims the ends.
     */
    public static String normalizeSpaces(String text) {
        // \s+ also matches tabs and newlines, so a newline, a tab and a space between "a" and "b"
        // become one space: "a b".
        return text == null ? null : text.replaceAll("\\s+", " ").trim();
    }

    /** Lowercase hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        return md5Bytes(ByteUtil.toBytes(text));
    }

    /** Lowercase hex MD5 of the bytes. */
    public static String md5Bytes(byte[] bytes) {
        return toHexString(digest(bytes, null));
    }

    /** Lowercase hex MD5 of the salt followed by the UTF-8 text. */
    public static String md5Salted(String text, byte[] salt) {
        return toHexString(digest(ByteUtil.toBytes(text), salt));
    }

    public static String toHexString(byte[] bytes) {
        return ByteUtil.toHex(bytes);
    }

    /** CRC-32 of the UTF-8 text. */
    public static long crc32(String text) {
        CRC32 crc = new CRC32();
        crc.update(ByteUtil.toBytes(text));
        return crc.getValue();
    }

    /** The same checksum as crc32. */
    public static long checksum(String text) {
        return crc32(text);
    }

    public static String joinList(List<String> items, String separator) {
        return TextUtils.join(separator, items);
    }

    /**
     * Splits at the last separator: first is the part before it, second the part after it. A path
     * without the separator gives "" and the whole path.
     */
    public static Pair<String, String> splitAtLastSeparator(String path, String separator) {
        int index = path.lastIndexOf(separator);
        if (index < 0) {
            return new Pair<String, String>("", path);
        }
        // The whole separator length is skipped, so separators longer than one character work;
        // e.g. "a::b::c" split at "::" gives "a::b" and "c".
        return new Pair<String, String>(path.substring(0, index), path.substring(index + separator.length()));
    }

    private static byte[] digest(byte[] bytes, byte[] salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if (salt != null) {
                digest.update(salt);
            }
            return digest.digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected. It is rethrown
            // unchecked so that callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
