/*
 * Reads and writes text files under the app's files/feedback/<product> folder as UTF-8. All I/O
 * errors are swallowed: reads then return null and writes simply do nothing.
 */
package com.camera.function.main.feedback;

import com.camera.function.main.ui.CameraApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The feedback chat's files (CHATDATA.txt) in the app's files, one folder per product.
 */
public class ChatFileStore {
    public static String getDirectory(String productName) {
        // String.valueOf turns a null product name into the folder name "null".
        return new File(new File(CameraApplication.getInstance().getFilesDir(), "feedback"), String.valueOf(productName)).getPath();
    }

    /**
     * mkdirs and createNewFile results are ignored; an existing file is left as it is.
     */
    public static void createFile(String directory, String name) {
        try {
            new File(directory).mkdirs();
            new File(directory, name).createNewFile();
        } catch (IOException e) {
        }
    }

    /** The file's text, or null when there is none. */
    public static String readFile(String directory, String name) {
        try (InputStream in = new FileInputStream(new File(directory, name))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1, meaning end of file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable file gives null, which callers must tell apart from an empty
            // string.
            return null;
        }
    }

    /**
     * Replaces the whole file with text; a failed open or write leaves no sign to the caller.
     */
    public static void writeFile(String text, String directory, String name) {
        new File(directory).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(directory, name))) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
        }
    }
}
