/*
 * Builds one image request per call chain: from() records a source string whose prefix (assets:,
 * file:, http, res:) decides how it is read, size(), pre(), ps() and the other setters fill in
 * options, and into() runs it. into() serves memory-cache hits and res: drawables on the calling
 * thread; otherwise it shows a placeholder and passes the request to the shared ImageLoader, which
 * later returns a result through deliverTo(). The static appContext, cacheManager and cacheRoot
 * are shared by every request and are set by init.with() and init.cacheIn(), so init.with() must
 * run before into() does real work. The target is held weakly, and cancel() stops delivery.
 */
package zenratro.imageloader;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

import zenratro.codec.digest.Digest;
import zenratro.uiutils.UiApiAdapter;
import zenratro.utils.StorageUtils;
import zenratro.utils.StringUtils;

/**
 * Image Loader and Resizer, support memory&disk cache.
 * <h3>See Example:</h3>
 * <p/>
 * The image resizer supports 4 resize types (fit x, fit y, fit x and y,
 * fit x or y), see {@link BitmapResizer}.
 * <p/>
 * <pre>
 * Art.from(url).size(width, height).into(imageView);
 * Art.from(assetsName).size(BitmapResizer.FitX, width, 0).into(imageView);
 * Art.from(fileName).size(BitmapResizer.FitXY, width, height).ps(psImage).into(imageView);
 * Art.from(resId).size(width).into(imageView);
 * <p/>
 * <p/>
 * ...Or Custom Callback & placeholder
 * Art.from(uri).pre(placeholder).into(target, callback);
 * <p/>
 * Art.cancel(target);
 * <p/>
 * </pre>
 * Art.init.with(applicationContext).cacheIn(folder) sets up the loader; the default
 * cache folder is "_imagecache_" from StorageUtils.getCacheDir.
 */
public class Art {

    /**
     * Counters updated only by the res: branch of into(); being static, they accumulate across all
     * requests.
     */
    static class CacheStats {
        static int hits, misses;
    }

    /**
     * getScheme() matches these prefixes case-insensitively in declaration order and takes the
     * first match, so "http" also matches https sources.
     */
    public enum Scheme {
        ASSETS("assets:"), FILE("file:"), HTTP("http"), R("res:"), UNKNOW(
                "_UNKNOW_");

        String prefix;

        Scheme(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public String toString() {
            return prefix;
        }
    }

    /**
     * receives the drawable for a target
     */
    public interface Callback {
        /**
         * data is the raw cached object the drawable was built from, as passed by deliverTo().
         */
        void consume(Object target, Drawable drawable, Object data);
    }

    /**
     * Hook that may transform the decoded bitmap for a target; set by ps() and returned by
     * getPs().
     */
    public interface Photoshop {
        Bitmap ps(Object target, Bitmap bitmap);
    }

    /**
     * callback before loading image
     */
    public interface Pre {
        void onPre(Object target);
    }

    /**
     * Zero means no requested size; with the default FitXorY or with FitXY the resizer then
     * decodes at full size.
     */
    int width, height;

    /**
     * Either an object shown while loading or a Pre callback; a Pre is invoked in into() but never
     * drawn by setDrawable().
     */
    Object placeholder;

    Callback callback;

    /**
     * Weak so that a pending request does not keep a view alive; deliverTo() drops the result once
     * the reference is cleared.
     */
    WeakReference<Object> target;

    /**
     * md5Key is the MD5 hex of source and is the part of the memory and disk keys that identifies
     * the image.
     */
    private String source, md5Key;

    int resizeType = BitmapResizer.FitXorY;

    /**
     * Changed only through subFolder(), where a non-positive value falls back to 200.
     */
    int maxDimension = 200;

    String group;

    private Scheme scheme;

    private BitmapResizer resizer;

    /**
     * Volatile so that a cancel() on one thread is seen by isTargetAlive() on another.
     */
    volatile boolean cancelled;

    boolean persistentCacheEnabled = true, memoryDisabled;

    /**
     * Application context set by init.with(); while it is null, into() returns after the Pre hook.
     */
    static Context appContext;

    private static ImageLoader cacheManager;

    /**
     * When set, getCacheDir() nests the disk paths under cacheRoot/subFolder.
     */
    String subFolder;

    /**
     * root folder of the disk cache, computed on first use when not set
     */
    private static String cacheRoot;

    Photoshop photoshop;

    public static Art from(String fileName) {
        Art art = new Art();
        art.setSource(fileName);
        return art;
    }

    /**
     * Encodes the id as "res:" plus the id, e.g. 42 becomes "res:42", which getLocation() turns
     * back into "42" for Integer.parseInt.
     */
    public static Art from(int resId) {
        Art art = new Art();
        String res = Scheme.R.toString() + resId;
        art.setSource(res);
        return art;
    }

    public Art pre(Object obj) {
        placeholder = obj;
        return this;
    }

    public Art pre(Pre obj) {
        placeholder = obj;
        return this;
    }

    public Art ps(Photoshop photoshop) {
        this.photoshop = photoshop;
        return this;
    }

    public Photoshop getPs() {
        return photoshop;
    }

    public Art subFolder(String folderName, int maxDimension) {
        this.subFolder = folderName;
        this.maxDimension = maxDimension <= 0 ? 200 : maxDimension;
        return this;
    }

    public Art groupBy(String group) {
        this.group = group;
        return this;
    }

    public Art size(int maxDimension) {
        // Square bound with FitXY: size(300) is the same as size(FitXY, 300, 300).
        return size(BitmapResizer.FitXY, maxDimension, maxDimension);
    }

    public Art size(int width, int height) {
        return size(BitmapResizer.FitXY, width, height);
    }

    public Art size(int resizeType, int width, int height) {
        this.resizeType = resizeType;
        this.width = width;
        this.height = height;
        return this;
    }

    public Art noPersistentCache() {
        this.persistentCacheEnabled = false;
        return this;
    }

    public Art noMemery() {
        memoryDisabled = true;
        return this;
    }

    /**
     * The callback doubles as the target, so it is what the weak reference holds and what
     * setDrawable() hands the placeholder to.
     */
    public Art into(Callback callback) {
        this.callback = callback;
        return into(callback, callback);
    }

    public Art into(Object target, Callback callback) {
        this.callback = callback;
        return into(target);
    }

    public Art into(Object target) {
        setTarget(target);

        try {
            // The Pre hook runs before the init check, so it fires even without init; any
            // exception it throws is swallowed.
            if (placeholder instanceof Pre) {
                ((Pre) placeholder).onPre(target);
            }
        } catch (Exception ignored) {
        }

        // init.with() has not been called yet
        if (appContext == null) {
            return this;
        }

        // Passes this request itself; isSameTarget() unwraps an Art argument to its target, so
        // requests on the same view can be matched.
        cacheManager.cancelByTarget(this);

        if (!TextUtils.isEmpty(source)) {
            if (!memoryDisabled) {
                // The key includes size and resize type, so one source at 100x80 and at 200x160
                // takes two entries.
                Object cache = ImageLoader.memoryCache.get(getMemoryKey());

                if (cache != null) {
                    deliverTo(cache);
                    return this;
                }
            }

            // res: sources are loaded synchronously through Resources and cached under the memory
            // key, without going through the resizer.
            if (getScheme() == Scheme.R) {
                Drawable drawable = null;
                drawable = appContext.getResources().getDrawable(
                        Integer.parseInt(getLocation()));

                if (drawable == null) {
                    CacheStats.misses++;
                } else {
                    CacheStats.hits++;
                    ImageLoader.memoryCache.put(getMemoryKey(), drawable);
                }
                deliverTo(drawable);
                return this;
            }
        }

        // A transparent drawable replaces what the view showed before while the load is pending.
        if (null == placeholder)
            placeholder = new ColorDrawable(Color.TRANSPARENT);

        // A Pre placeholder is skipped by setDrawable(), so in that case the view keeps its
        // current image.
        setDrawable(target, placeholder);
        if (!TextUtils.isEmpty(source))
            cacheManager.load(this);

        return this;

    }

    public static void cancelGroup(String group) {
        if (cacheManager == null) {
            return;
        }
        cacheManager.cancelByKey(group);
    }

    public static void cancelGroup(Object obj) {
        if (cacheManager == null) {
            return;
        }
        // The key for an object is its hashCode as a decimal string, so groupBy() must get the
        // same string for requests to match.
        cacheManager.cancelByKey("" + obj.hashCode());
    }

    public static void cancel(Object target) {
        if (cacheManager == null) {
            return;
        }
        cacheManager.cancelByTarget(target);
    }

    public static class init {
        public static init with(Context context) {
            init init = new init();
            // Only the application context is kept in the static field, not the passed context.
            appContext = context.getApplicationContext();
            cacheManager = ImageLoader.getInstance(appContext);
            return init;
        }

        public init cacheIn(String customCacheFolder) {
            cacheRoot = customCacheFolder;
            return this;
        }
    }

    /**
     * Ignored until init.with() has created the loader.
     */
    public static void putBitmap2WeakCache(String digest, Bitmap bitmap) {
        if (cacheManager == null) {
            return;
        }
        ImageLoader.memoryCache.put(digest, bitmap);
    }

    public void cancel() {
        cancelled = true;
    }

    void setSource(String source) {
        this.source = source;
        md5Key = Digest.md5Hex(source == null ? "" : source);
    }

    String getLocation() {
        // HTTP keeps the whole URL, UNKNOW yields null and every other scheme strips its prefix,
        // e.g. "assets:a.png" becomes "a.png".
        switch (getScheme()) {
            case HTTP:
                return source;
            case UNKNOW:
                return null;
            default:
                return source.substring(getScheme().prefix.length(),
                        source.length());
        }
    }

    void setTarget(Object target) {
        this.target = new WeakReference<Object>(target);
    }

    Object getTarget() {
        return target == null ? null : target.get();
    }

    /**
     * Drops the result for a null cache, a cancelled request or a collected target; a callback
     * receives both the drawable and the raw cache object, otherwise the target is updated
     * directly.
     */
    void deliverTo(Object cache) {
        if (cache == null)
            return;

        if (!isTargetAlive())
            return;

        Object target = getTarget();

        if (callback != null) {
            callback.consume(target, UiApiAdapter.getDrawable(appContext, cache), cache);
        } else {
            setDrawable(target, cache);
        }
    }

    /**
     * Only ImageView and Callback targets are handled; a target of any other type gets nothing.
     */
    void setDrawable(Object target, Object cache) {
        if (null == cache)
            return;

        if (cache instanceof Pre) {
            return;
        }

        if (target instanceof ImageView) {
            if (null == cache) {
                return;
            }
            ((ImageView) target).setImageDrawable(UiApiAdapter.getDrawable(appContext, cache));
        } else if (target instanceof Callback) {
            ((Callback) target).consume(target, UiApiAdapter.getDrawable(appContext, cache), cache);
        }
    }

    /**
     * memory cache key
     *
     * @return key of 're_<width>x<height>_<md5>@<resizeType>.png'
     */
    String getMemoryKey() {
        // e.g. 100x80 with FitXY (3) gives "re_100x80_<md5>@3.png".
        return "re_" + width + "x" + height + "_" + md5Key + "@" + resizeType
                + ".png";
    }

    /**
     * @return disk cache key of 'd_<md5>.png'
     */
    String getDiskKey() {
        // Unlike the memory key, this depends only on the source, so every size of one image
        // shares one disk entry.
        return "d_" + md5Key + ".png";
    }

    String getResizedDir() {
        return getCacheDir() + File.separator + "resized";
    }

    String getCacheDir() {
        // Computed lazily through StorageUtils unless cacheIn() has set it; it stays null when no
        // cache directory is available.
        if (cacheRoot == null)
            cacheRoot = computeCacheDir();

        return subFolder != null ? cacheRoot + File.separator + subFolder
                : cacheRoot;
    }

    String computeCacheDir() {
        File pathFile = StorageUtils.getCacheDir(appContext, "_imagecache_");
        if (pathFile == null)
            return null;

        return pathFile.getAbsolutePath();
    }

    public static long size() {
        try {
            // Reports zero until cacheRoot is known, whether from cacheIn() or from a first
            // getCacheDir() call, and on any error.
            if (cacheRoot == null)
                return 0;

            File fileOrDirectory = new File(cacheRoot);
            return StorageUtils.getTotalSizeOfFilesInDir(fileOrDirectory);
        } catch (Exception ignore) {
            return 0;
        }
    }

    public static void clear() {
        try {
            // Nothing is cleared before cacheRoot is known, and errors are swallowed.
            if (cacheRoot == null)
                return;

            File fileInDir = new File(cacheRoot);
            StorageUtils.clearFolder(fileInDir);

        } catch (Exception ignore) {

        }
    }

    BitmapResizer getResizer() {
        // Built once from the current size and type, so calling size() after the first
        // getResizer() does not change it.
        if (resizer == null) {
            resizer = new BitmapResizer();
            resizer.setSize(width, height);
            resizer.setResizeType(resizeType);
        }

        return resizer;
    }

    boolean isTargetAlive() {
        // target is set only by into(), so this needs into() to have run first.
        return !cancelled && target.get() != null;
    }

    boolean isSameTarget(Object obj) {
        Object t = target.get();
        if (t == null)
            return false;
        if (obj instanceof Art) {
            return t == ((Art) obj).target.get();
        }
        return t == obj;
    }

    boolean isGroup(String group) {
        // The reference check first covers the case where both are null.
        if (this.group == group)
            return true;

        return this.group == null ? false : this.group.equals(group);
    }

    Scheme getScheme() {
        if (scheme == null) {
            for (Scheme e : Scheme.values()) {
                // A scheme is cached only when one matches; an UNKNOW result is recomputed on each
                // call.
                if (StringUtils.startsWithIgnoreCase(source, e.toString())) {
                    scheme = e;
                    return scheme;
                }
            }
            return Scheme.UNKNOW;
        }

        return scheme;
    }

    @Override
    public String toString() {
        return width + "x" + height + "_" + md5Key + "@" + resizeType;
    }

    @BindingAdapter("android:src")
    public static void loadImage(ImageView imageView, String src) {
        // MATCH_PARENT and WRAP_CONTENT are negative, so such views get no size() and the request
        // loads unsized.
        int width = imageView.getLayoutParams().width;
        int height = imageView.getLayoutParams().height;
        if (width > 0 && height > 0) {
            Art.from(src).size(width, height).into(imageView);
        } else {
            Art.from(src).into(imageView);
        }
    }

    public static void loadImage(ImageView imageView, String src, Object preview) {
        int width = imageView.getLayoutParams().width;
        int height = imageView.getLayoutParams().height;
        if (width > 0 && height > 0) {
            Art.from(src).pre(preview).size(width, height).into(imageView);
        } else {
            Art.from(src).pre(preview).into(imageView);
        }
    }
}
