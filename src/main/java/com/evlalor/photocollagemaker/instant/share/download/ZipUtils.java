/*
 * Extracts every entry of a zip archive into a target folder. Folders are recreated, and each file
 * is streamed out with a 1 KB buffer. Before writing, each entry's path is resolved and checked
 * against the target, so entries such as "../x" that would land outside it cause an IOException.
 * Files that already exist are overwritten. The input stream is closed in the finally block on
 * every exit path.
 */
package com.evlalor.photocollagemaker.instant.share.download;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Any read, write or containment failure is thrown to the caller. Entries extracted before the
     * failure stay on disk.
     */
    public static void unzip(String zipfileName, String targetfileDirectory)
            throws Exception {
        //Create Input Stream from the Zip File
        ZipInputStream inputStream = new ZipInputStream(new FileInputStream(
                zipfileName));
        try {
        //Prepare for Unzip
        ZipEntry zipEntry = null;
        int count = 0;
        // Reused for every entry. count holds how many bytes the last read returned.
        byte[] buffer = new byte[1024];
        //Start to unzip
        while ((zipEntry = inputStream.getNextEntry()) != null) {
            String entryName = zipEntry.getName();
            //Create the directory if it does not exist
            if (zipEntry.isDirectory()) {
                // Removes the trailing slash of a folder entry, for example "img/" becomes "img".
                entryName = entryName.substring(0, entryName.length() - 1);
                File folder = new File(targetfileDirectory + File.separator +
                        entryName);
                // The check runs before mkdirs, so a rejected entry creates nothing.
                if (!isInsideDirectory(targetfileDirectory, folder)) {
                    inputStream.close();
                    throw new IOException("Zip entry outside target directory: " + entryName);
                }
                folder.mkdirs();
            } else {
                Log.e("ZIP", targetfileDirectory + File.separator + entryName);
                File file = new File(targetfileDirectory + File.separator + entryName);
                if (!isInsideDirectory(targetfileDirectory, file)) {
                    inputStream.close();
                    throw new IOException("Zip entry outside target directory: " + entryName);
                }
                if (!file.exists()) {
                    Log.e("ZIP", "Create the file:" + targetfileDirectory + File.separator
                            + entryName);
                    // Parent folders are created here as well, because an archive may list
                    // "a/b.png" without a separate "a/" entry.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                //Create the Output Stream for the Target file
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                //Write all bytes from Input Stream to Output Stream
                while ((count = inputStream.read(buffer)) != -1) {
                    // On a ZipInputStream, read returns -1 at the end of the current entry, so
                    // this loop copies exactly one file. The file stream was opened in truncate
                    // mode, so older content is replaced.
                    fileOutputStream.write(buffer, 0, count);
                    fileOutputStream.flush();
                }
                } finally {
                    // Closes each output file before the next entry, even if a write fails.
                    fileOutputStream.close();
                }
            }
        }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The target folder itself
     * counts as inside. For base "/data/t", the entry "../evil" resolves to "/data/evil", which
     * lacks the prefix "/data/t/", so the result is false.
     */
    private static boolean isInsideDirectory(String targetfileDirectory, File file) throws IOException {
        String basePath = new File(targetfileDirectory + File.separator).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(basePath)) {
            return true;
        }
        // Adding the separator stops a sibling like "/data/tx" from passing as inside "/data/t". A
        // base that already ends in a separator, such as the root, is left as it is.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }
}
