/*
 * Streams a download into a file in 8 KB chunks, counting the bytes written, then compares the
 * count with the expected length to decide whether to keep the file. Both streams are closed by
 * try-with-resources before the check runs.
 */
package com.telmelia.android.adsdk.ads.utils;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.telmelia.android.adsdk.ads.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileSaver {

    private FileSaver() {
    }

    /**
     * Copies the stream into the file and closes it. A failed or short copy deletes the file, so
     * that no broken creative is reused from the cache, and returns false.
     */
    @WorkerThread
    public static boolean save(@NonNull InputStream stream, long length, @NonNull File file) {
        long written = 0;
        // The caller's stream is adopted here, so it is closed on every path, including errors.
        try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
            }
        } catch (IOException e) {
            Logger.logError("error saving file " + file + ": " + e.getMessage());
            // An I/O error replaces the partial count with -1, so the length check below does not
            // see how far the copy got.
            written = -1;
        }
        // Example: with length 10000, reads of 8192 and 1808 bytes give 10000 and the file is
        // kept; a stream that ends at 9000 bytes gets the file deleted.
        if (written == length) {
            return true;
        }
        file.delete();
        return false;
    }
}
