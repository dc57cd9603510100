/*
 * Builds LayoutParams for common Android containers with short chained calls. Each nested class
 * creates one params object in its constructor, most of them at wrap_content on both sides. Every
 * BaseParams setter writes width and height into that same object and returns it. Repeated calls
 * on one builder therefore return the same instance, so reusing a builder hands every view one
 * shared params object.
 */
package zenratro.uiutils;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

public class QuickParams {
    public static class BaseParams<T extends ViewGroup.LayoutParams> {
        /**
         * Set by each subclass constructor; the setters assume it is not null.
         */
        protected T t;

        /**
         * Names read width first: fill_wrap is match_parent wide and wrap_content high, and
         * wrap_fill is the reverse.
         */
        public T fill_wrap() {
            t.width = ViewGroup.LayoutParams.MATCH_PARENT;
            t.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return t;
        }

        public T wrap_fill() {
            t.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            t.height = ViewGroup.LayoutParams.MATCH_PARENT;
            return t;
        }

        public T fill() {
            t.width = ViewGroup.LayoutParams.MATCH_PARENT;
            t.height = ViewGroup.LayoutParams.MATCH_PARENT;
            return t;
        }

        public T wrap() {
            t.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            t.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return t;
        }

        /**
         * Square size: size(48) gives 48 by 48 in raw pixels, with no dp conversion.
         */
        public T size(int size) {
            t.height = t.width = size;
            return t;
        }
        public T w_h(int w, int h) {
            t.width = w;
            t.height = h;
            return t;
        }
        /**
         * In the _h and w_ forms, the number is the pixel size of that side and the named mode
         * sets the other side: w_fill(100) is 100 wide and match_parent high.
         */
        public T wrap_h(int h) {
            t.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            t.height = h;
            return t;
        }

        public T fill_h(int h) {
            t.width = ViewGroup.LayoutParams.MATCH_PARENT;
            t.height = h;
            return t;
        }

        public T w_wrap(int w) {
            t.width = w;
            t.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return t;
        }

        public T w_fill(int w) {
            t.width = w;
            t.height = ViewGroup.LayoutParams.MATCH_PARENT;
            return t;
        }
    }

    public static class VP extends BaseParams<ViewPager.LayoutParams> {
        public VP() {
            // Uses the no-argument constructor of ViewPager.LayoutParams, unlike the other
            // builders, which start at wrap_content both ways.
            t = new ViewPager.LayoutParams();
        }
    }

    public static class Glry extends BaseParams<Gallery.LayoutParams> {
        public Glry() {
            t = new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Abs extends BaseParams<AbsListView.LayoutParams> {
        public Abs() {
            t = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class RL extends BaseParams<RelativeLayout.LayoutParams> {
        public RL() {
            t = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class RG extends BaseParams<RadioGroup.LayoutParams> {
        public RG() {
            t = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    public static class LL extends BaseParams<LinearLayout.LayoutParams> {
        public LL() {
            t = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    public static class VG extends BaseParams<ViewGroup.LayoutParams> {
        public VG() {
            t = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
