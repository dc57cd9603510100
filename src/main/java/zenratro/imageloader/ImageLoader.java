/*
 * Schedules image loads, merges duplicate requests and delivers one bitmap to every merged request
 * on the main thread. load groups requests with the persistent cache enabled by memory key into a
 * ResourceTask, which reads a file, an asset or the processed-bitmap disk cache on the resize
 * pool. An HTTP miss, or any request without the persistent cache, goes to submitBatch, which
 * groups requests by disk key into a NetworkTask on the two-thread HTTP pool. Each task posts its
 * result to the main looper, which removes the task from its map, fills the shared memory cache
 * and calls deliverTo on each request.
 */
package zenratro.imageloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import zenratro.cache.disk.FileCache;
import zenratro.cache.disk.RW;
import zenratro.cache.mem.WeakCache;

class ImageLoader {

    static ImageLoader instance;

    // Unified memory cache (includes PS results)
    static WeakCache<Object> memoryCache = new WeakCache<>();

    // Thread pools
    private ThreadPoolExecutor httpExecutor = new ThreadPoolExecutor(
            2, 2, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("http")
    );

    /**
     * With no core threads and a SynchronousQueue, each submitted task gets an idle thread or a
     * new one at once; idle threads end after 60 seconds.
     */
    private ThreadPoolExecutor resizeExecutor = new ThreadPoolExecutor(
            0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new NamedThreadFactory("resized")
    );

    /**
     * Pending tasks keyed by memory key, so equal requests join one task while it is still
     * pending.
     */
    HashMap<String, ResourceTask> resourceTasks = new HashMap<>();
    /**
     * Pending downloads keyed by disk key, so requests for the same source share one download.
     */
    HashMap<String, NetworkTask> networkTasks = new HashMap<>();

    private Context appContext;
    private HashMap<String, FileCache<Bitmap>> diskCaches = new HashMap<>();

    public ImageLoader(Context context) {
        if (context != null)
            appContext = context.getApplicationContext();
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null)
            instance = new ImageLoader(context);
        return instance;
    }

    public void cancelByKey(String key) {
        cancelByKeyIn(key, resourceTasks);
        cancelByKeyIn(key, networkTasks);
    }

    /**
     * Removes each task whose representative request belongs to the given group and cancels that
     * request; the other requests merged into the task are not cancelled here.
     */
    private void cancelByKeyIn(String key, HashMap<String, ? extends ImageTask> tasks) {
        Iterator<? extends Map.Entry<String, ? extends ImageTask>> i = tasks.entrySet().iterator();
        while (i.hasNext()) {
            ImageTask t = i.next().getValue();
            if (t.request.isGroup(key)) {
                i.remove();
                t.request.cancel();
            }
        }
    }

    public void cancelByTarget(Object target) {
        cancelByTargetIn(target, resourceTasks);
        cancelByTargetIn(target, networkTasks);
    }

    private void cancelByTargetIn(Object target, HashMap<String, ? extends ImageTask> tasks) {
        Iterator<? extends Map.Entry<String, ? extends ImageTask>> i = tasks.entrySet().iterator();
        while (i.hasNext()) {
            ImageTask t = i.next().getValue();
            if (t.request != null && t.request.isSameTarget(target)) {
                i.remove();
                t.request.cancel();
            }
        }
    }

    /**
     * Only requests with the persistent cache enabled are merged into a pending task or go through
     * the resource stage; the others go straight to the network batch.
     */
    public void load(Art art) {
        if (art.persistentCacheEnabled) {
            ResourceTask resourceTask = resourceTasks.get(art.getMemoryKey());
            if (resourceTask != null) {
                resourceTask.addRequest(art);
                return;
            }
        }

        ResourceTask resourceTask = new ResourceTask();
        resourceTask.addRequest(art);

        if (art.persistentCacheEnabled) {
            resourceTasks.put(art.getMemoryKey(), resourceTask);
            resizeExecutor.execute(resourceTask);
        } else {
            submitBatch(resourceTask.requests);
        }
    }

    /**
     * Removes requests whose target is gone from the passed list itself, then batches the rest
     * under the first one's disk key.
     */
    private void submitBatch(List<Art> requests) {
        Iterator<Art> requestIt = requests.iterator();
        while (requestIt.hasNext()) {
            if (!requestIt.next().isTargetAlive()) {
                requestIt.remove();
            }
        }

        if (requests.isEmpty()) {
            return;
        }

        Art first = requests.get(0);

        NetworkTask networkTask = networkTasks.get(first.getDiskKey());
        // A download already pending for this disk key takes these requests too, so no second
        // connection is opened.
        if (networkTask != null) {
            for (int i = 0; i < requests.size(); i++) {
                networkTask.addRequest(requests.get(i));
            }
        } else {
            networkTask = new NetworkTask();
            for (int i = 0; i < requests.size(); i++) {
                networkTask.addRequest(requests.get(i));
            }
            networkTasks.put(first.getDiskKey(), networkTask);
            httpExecutor.execute(networkTask);
        }
    }

    private class NetworkTask extends ImageTask {
        @Override
        public void run() {
            Bitmap bitmap = new ImageDownloader().loadBitmap(request);

            // The request's Photoshop step runs on the downloaded bitmap only while the target is
            // alive; a dead target turns the result into null and nothing is cached.
            if (bitmap != null) {
                Art.Photoshop ps = request.getPs();
                if (ps != null) {
                    if (request.isTargetAlive()) {
                        bitmap = ps.ps(request.getTarget(), bitmap);
                    } else {
                        bitmap = null;
                    }
                }
            }

            if (bitmap != null) {
                // The processed bitmap is stored under the memory key, which is the key the HTTP
                // branch of ResourceTask looks up, so a later request skips the download.
                getDiskCache(request).put(request.getMemoryKey(), bitmap);
            }

            final Bitmap result = bitmap;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliverToListeners(NetworkTask.this, request, result);
                }
            });
        }

        /**
         * Runs on the main thread; removing the map entry first lets a later load start a new
         * download. A null result is still delivered so that each listener learns of the failure.
         */
        private void deliverToListeners(NetworkTask task, Art request, Bitmap result) {
            networkTasks.remove(request.getDiskKey());
            if (result != null) {
                memoryCache.put(request.getMemoryKey(), result);
            }
            for (int i = 0; i < task.requests.size(); i++) {
                task.requests.get(i).deliverTo(result);
            }
        }
    }

    class ResourceTask extends ImageTask {
        @Override
        public void run() {
            Bitmap bitmap = null;
            // Schemes other than these three leave the bitmap null.
            switch (request.getScheme()) {
                case FILE:
                    bitmap = loadFromFile(request);
                    break;
                case ASSETS:
                    bitmap = loadFromAssets(request);
                    break;
                case HTTP:
                    bitmap = getDiskCache(request).get(request.getMemoryKey());
                    // on a miss, deliverResult passes the requests on to submitBatch for download
                    break;
            }

            final Bitmap result = bitmap;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliverResult(ResourceTask.this, request, result);
                }
            });
        }

        private void deliverResult(ResourceTask task, Art request, Bitmap result) {
            resourceTasks.remove(request.getMemoryKey());
            // A null result ends the work for file and asset requests, while an HTTP miss hands
            // the same merged request list to the network batch.
            if (result == null) {
                switch (request.getScheme()) {
                    case HTTP:
                        submitBatch(task.requests);
                        break;
                    default:
                        for (int i = 0; i < task.requests.size(); i++) {
                            task.requests.get(i).deliverTo(result);
                        }
                        break;
                }
            } else {
                memoryCache.put(request.getMemoryKey(), result);
                for (int i = 0; i < task.requests.size(); i++) {
                    task.requests.get(i).deliverTo(result);
                }
            }
        }
    }

    /**
     * Any failure to open or resize the asset yields null, and the stream is closed in every case.
     */
    private Bitmap loadFromAssets(Art request) {
        InputStream in = null;
        if (appContext == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            in = appContext.getAssets().open(request.getLocation(), AssetManager.ACCESS_STREAMING);
            bitmap = request.getResizer().resize(in);
        } catch (Exception ignored) {
        } finally {
            try { if (in != null) in.close(); } catch (Exception ignored) {}
        }
        return bitmap;
    }

    /**
     * Returns null without an application context, and also when resizing throws.
     */
    private Bitmap loadFromFile(Art request) {
        Bitmap bitmap = null;
        try {
            if (appContext == null)
                return null;
            bitmap = request.getResizer().resize(request.getLocation());
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    /**
     * Synchronized because it is called from pool threads by both task types.
     */
    public synchronized FileCache<Bitmap> getDiskCache(Art request) {
        FileCache<Bitmap> cache = diskCaches.get(request.subFolder);
        if (cache == null) {
            cache = new FileCache<>(request.getResizedDir(), new RW<Bitmap>() {
                @Override
                public Bitmap read(InputStream in) {
                    return decode(in);
                }
                @Override
                public long write(Bitmap bitmap, OutputStream out) {
                    return encode(bitmap, out);
                }
                public Bitmap decode(InputStream in) {
                    return BitmapDecoder.tryDecodeStream(in);
                }
                public long encode(Bitmap bitmap, OutputStream out) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
                    return 1;
                }
            });
            // Trim settings are applied on each call, using the request's maxDimension and the
            // "re_" prefix.
            diskCaches.put(request.group, cache);
        }
        cache.setupTrim("re_", request.maxDimension);
        return cache;
    }

    /**
     * The first request added becomes the representative whose location, keys and scheme drive the
     * work; each request in the list receives the result.
     */
    abstract class ImageTask implements Runnable {
        Art request;
        List<Art> requests = new ArrayList<>();

        void addRequest(Art request) {
            if (this.request == null)
                this.request = request;
            requests.add(request);
        }
    }

    /**
     * Threads are numbered per factory from 1, for example "simg http#1" then "simg http#2".
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCount = new AtomicInteger(1);
        private final String name;

        NamedThreadFactory(String name) {
            this.name = name;
        }
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "simg " + name + "#" + threadCount.getAndIncrement());
        }
    }
}
