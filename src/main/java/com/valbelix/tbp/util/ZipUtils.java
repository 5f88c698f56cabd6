/*
 * Writes a directory tree into one zip file. FileUtils.listFilesRecursively supplies the files,
 * and each becomes an entry named by its path under the root, with its bytes streamed in by
 * ByteUtil.copy. Entries are opened and closed one at a time, and the zip stream is closed even
 * when a copy throws.
 */
package com.valbelix.tbp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Zips every file under the directory into zipPath, with paths relative to the directory.
     */
    public static void zipDirectory(String directory, String zipPath) throws IOException {
        File root = new File(directory);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            String rootPath = root.getAbsolutePath();
            for (File file : FileUtils.listFilesRecursively(root)) {
                // The +1 drops the separator after the root, e.g. root /a and file /a/b/c.txt give
                // the entry name b/c.txt.
                String name = file.getAbsolutePath().substring(rootPath.length() + 1);
                out.putNextEntry(new ZipEntry(name));
                InputStream in = new FileInputStream(file);
                try {
                    ByteUtil.copy(in, out);
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }
}
