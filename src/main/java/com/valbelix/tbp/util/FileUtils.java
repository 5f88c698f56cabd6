/*
 * Gathers the app's file chores: reading a fixed-length record from a random-access file, copying
 * files with ByteUtil.copy, writing bytes or text, deleting and listing directory trees, and
 * turning a bitmap into Base64 PNG text. The methods share no state. Each opens its own streams
 * and closes them in finally blocks, so a stream is closed even when the copy or write throws. The
 * copy methods pass IOException on to the caller, while the two write helpers only log a failure
 * under TAG and return normally.
 */
package com.valbelix.tbp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for copying, reading records at an offset and writing small files.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Reads length bytes starting at offset; a record cut short by the end of the file gives
     * only the bytes that are there.
     */
    public static byte[] readBytesAt(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        int total = 0;
        // A single read may return fewer bytes than asked, so the loop keeps reading until the
        // record is full or read gives -1 at end of file. For example, offset 90 in a 100-byte
        // file with length 20 reads 10 bytes and then gets -1.
        while (total < length) {
            int read = file.read(bytes, total, length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        // The buffer is cut down to the bytes actually read, so the caller learns the true count
        // from the array length rather than from trailing zeros.
        if (total < length) {
            byte[] shorter = new byte[total];
            System.arraycopy(bytes, 0, shorter, 0, total);
            return shorter;
        }
        return bytes;
    }

    public static void copyFileByPath(String source, String destination) throws IOException {
        copyFile(new File(source), new File(destination));
    }

    /**
     * Copies the file, creating the destination's parent directories and replacing an existing
     * destination.
     */
    public static void copyFile(File source, File destination) throws IOException {
        // getAbsoluteFile comes first so that a bare relative name such as "out.bin" still yields
        // its working-directory parent instead of null.
        File parent = destination.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the directories could not be made, opening the
            // output stream throws FileNotFoundException.
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(source);
        try {
            // The output stream is opened inside the outer try, so the input stream still closes
            // when the destination cannot be opened.
            OutputStream out = new FileOutputStream(destination);
            try {
                ByteUtil.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * A readable, non-empty regular file.
     */
    public static boolean isValidFile(Context context, File file) {
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
    }

    /**
     * PNG of the bitmap in Base64 (no line breaks); null when there is no bitmap.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Deletes the files and, recursively, the directories given. Returns false when one could not
     * be deleted; the others are still deleted.
     */
    public static boolean deleteFiles(File[] files) {
        boolean deleted = true;
        if (files != null) {
            for (File file : files) {
                // A directory's contents are deleted first, because File.delete fails on a
                // non-empty directory. A child that fails only sets the result to false; the loop
                // still tries the rest.
                if (file.isDirectory() && !deleteFiles(file.listFiles())) {
                    deleted = false;
                }
                if (!file.delete()) {
                    deleted = false;
                }
            }
        }
        return deleted;
    }

    /**
     * Writes the bytes to the file; a failure is logged.
     */
    public static void writeBytes(File file, byte[] bytes) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Writing " + file + " failed", e);
        }
    }

    /**
     * Writes the text to the file, appending or replacing; a failure is logged.
     */
    public static void writeToFile(File file, String text, boolean append) {
        try {
            FileWriter writer = new FileWriter(file, append);
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Writing " + file + " failed", e);
        }
    }

    /**
     * Every regular file under the directory, at any depth; empty when it is not a directory.
     */
    public static List<File> listFilesRecursively(File directory) {
        List<File> result = new ArrayList<File>();
        // listFiles gives null for a non-directory or on an I/O error, which leaves the result
        // empty.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    result.addAll(listFilesRecursively(file));
                } else {
                    result.add(file);
                }
            }
        }
        return result;
    }
}
