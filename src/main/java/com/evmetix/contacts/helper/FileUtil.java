/*
 * Copies whatever a content Uri points to into a new, uniquely named temp file under the app cache
 * directory and returns that file. Code that needs a real File can then work on picked content.
 */
package com.evmetix.contacts.helper;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies the content behind a picked Uri to a temp file in the cache dir. */
public class FileUtil {
    public static File from(Context context, Uri uri) throws IOException {
        // The method never deletes the file, so it stays in the cache directory after return.
        File file = File.createTempFile("picked_", ".tmp", context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new FileNotFoundException("Cannot open " + uri);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks. read returns -1 at end of stream, and only the n bytes
            // actually read are written each time.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        return file;
    }
}
