/*
 * A stateless singleton; the FileIODriver names the file, and both read and write resolve it under
 * Context.getFilesDir.
 */
package com.renreria.crash.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Scanner;

/**
 * Reads and writes small UTF-8 text files in the app's files dir.
 */
public class FileIOUtils {
    private static final FileIOUtils INSTANCE = new FileIOUtils();

    public static FileIOUtils getInstance() {
        return INSTANCE;
    }

    public String read(Context context, FileIODriver driver) {
        File file = new File(context.getFilesDir(), driver.getFileName());
        // A missing file or a directory gives null, while an existing empty file gives "".
        if (!file.isFile()) {
            return null;
        }
        // The \A delimiter makes the whole file a single token.
        try (Scanner scanner = new Scanner(file, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            return null;
        }
    }

    public void write(Context context, FileIODriver driver, String text) {
        // Creates the files dir if it is missing before the file is opened.
        context.getFilesDir().mkdirs();
        // Opening truncates, so each write replaces the file. Null text writes an empty file, and
        // IO errors are printed, not thrown.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), driver.getFileName()))) {
            out.write((text == null ? "" : text).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
