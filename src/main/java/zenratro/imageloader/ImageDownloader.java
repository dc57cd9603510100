/*
 * Downloads an image request to a disk cache and returns it as a resized bitmap, reusing a cached
 * file when allowed. loadBitmap first tries the file named by the request's disk key in its cache
 * directory, then calls downloadToTemp to stream the network response into a ".tmp" sibling that
 * getTempFile provides. A finished download is decoded and renamed over the cache file; a failed
 * one leaves no temp file behind. The request's target is checked for liveness before and during
 * the work, and a dead target ends it with a null result.
 */
package zenratro.imageloader;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import zenratro.network.Head;
import zenratro.utils.StorageUtils;

class ImageDownloader {

    public Bitmap loadBitmap(Art request) {

        Bitmap result;

        try {

            if (!request.isTargetAlive()) {
                return null;
            }

            String cachePath = request.getCacheDir();
            if (cachePath == null) {
                return null;
            }
            // A cached file is used only with the persistent cache enabled; if it cannot be
            // resized, or that cache is off, it is deleted so the download below replaces it.
            File cacheFile = new File(cachePath, request.getDiskKey());
            if (cacheFile.exists()) {
                if (request.persistentCacheEnabled) {
                    result = request.getResizer().resize(cacheFile);
                    if (result != null) {
                        return result;
                    } else {
                        cacheFile.delete();
                    }
                } else {
                    cacheFile.delete();
                }
            }

            DownloadState downloadState = downloadToTemp(request);

            File tempFile = getTempFile(request);
            result = null;
            // Small downloads already carry a bitmap decoded from the stream buffer, so the temp
            // file is read back only for larger ones.
            if (downloadState.success) {
                if (downloadState.bitmap != null) {
                    result = downloadState.bitmap;
                } else {
                    result = request.getResizer().resize(tempFile);
                }
            }

            // rename only if successful
            if (result == null) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            } else {
                // The temp file becomes the cache file only after a successful decode, so a later
                // call never finds a partial or undecodable file under the disk key.
                tempFile.renameTo(cacheFile);
                StorageUtils.trimFolder(cacheFile.getParentFile(), request.maxDimension, "d_");
            }

        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Carries the download outcome; it starts as failure, so every early return reports failure.
     */
    private class DownloadState {
        boolean success = false;
        Bitmap bitmap = null;
    }

    private DownloadState downloadToTemp(Art request) {
        HttpURLConnection httpConnection = null;
        OutputStream out = null;
        BufferedInputStream in = null;
        DownloadState state = new DownloadState();
        try {

            if (!request.isTargetAlive()) {
                return state;
            }

            String url = request.getLocation();

            File tempFile = getTempFile(request);
            // A stale temp file that cannot be deleted aborts the download rather than appending
            // to or reusing it.
            if (tempFile.exists()) {
                tempFile.delete();
                if (tempFile.exists()) {
                    return state;
                }
            }

            if (!request.isTargetAlive()) {
                return state;
            }
            httpConnection = (HttpURLConnection) new URL(url).openConnection();
            httpConnection.setConnectTimeout(Head.CONNECT_TIMEOUT_TIME);
            httpConnection.setReadTimeout(Head.GETDATA_TIMEOUT_TIME);
            in = new BufferedInputStream(httpConnection.getInputStream(), 8192);

            // Marks the start of the buffered stream so that a response of at most 8192 bytes can
            // be rewound and decoded without reading the temp file again.
            in.mark(8*1024);

            out = new BufferedOutputStream(new FileOutputStream(tempFile), 8192);
            int c;
            int size = 0;
            while ((c = in.read()) != -1) {
                out.write(c);
                size++;
                // Liveness is checked after every byte; a cancelled target returns with success
                // still false, so the finally block removes the partial temp file.
                if (!request.isTargetAlive()) {
                    return state;
                }
            }

            // small images are decoded straight from the marked buffer
            if (size <= 8*1024) {
                in.reset();
                state.bitmap = request.getResizer().resize(in);
            }

            state.success = true;

            return state;
        } catch (Exception e) {
            state.success = false;
            state.bitmap = null;
            return state;
        } finally {
            // Close streams
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
            }
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
            }
            // Close the connection
            try {
                if (httpConnection != null)
                    httpConnection.disconnect();
            } catch (Exception e) {
            }
            // Only successful downloads keep the temp file, which loadBitmap then decodes or
            // renames.
            if (!state.success) {
                try {
                    File tempFile = getTempFile(request);
                    if (tempFile.exists())
                        tempFile.delete();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Creates the cache folder if needed, so opening the output stream on the temp path does not
     * fail on a missing directory.
     */
    private File getTempFile(Art request) {
        File cacheFolder = new File(request.getCacheDir());
        StorageUtils.mkdirs(cacheFolder);
        return new File(cacheFolder, request.getDiskKey() + ".tmp");
    }

}
