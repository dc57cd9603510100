/*
 * Builds state-dependent colors and drawables, and tints drawables and menu icons. The
 * ColorStateList and StateListDrawable builders list state sets in order, and Android picks the
 * first set that the view's current state matches, so the order of entries decides which color or
 * drawable wins. Tinting mutates the drawable first. On Lollipop and later it uses the platform
 * tint; on older versions it uses DrawableCompat, but only when reflection finds its wrap method.
 */
package zenratro.uiutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;
import android.view.MenuItem;

import zenratro.utils.VersionUtils;
import zenratro.utils.clazz.ReflectUtils;

public class DrawableUtils {
    public static ColorStateList createPressedColorList(int pressed, int normal) {
        int[] colors = new int[]{
                pressed,
                normal
        };
        // The states array is sized from colors so each color gets one state set. Index i pairs
        // the pressed set with the first color and the not-pressed set, written with a negated
        // attribute, with the second.
        int[][] states = new int[colors.length][];
        int i = 0;
        states[i] = new int[]{android.R.attr.state_pressed};
        states[++i] = new int[]{-android.R.attr.state_pressed};

        return new ColorStateList(states, colors);
    }

    public static ColorStateList createCheckedColorList(int checked, int unchecked) {
        int[] colors = new int[]{
                checked,
                unchecked
        };
        int[][] states = new int[colors.length][];
        int i = 0;
        states[i] = new int[]{android.R.attr.state_checked};
        states[++i] = new int[]{-android.R.attr.state_checked};

        return new ColorStateList(states, colors);
    }

    public static Drawable createCheckStateDrawable(Drawable checked, Drawable unChecked) {
        StateListDrawable drawableCheck = new StateListDrawable();

        drawableCheck.addState(new int[]{android.R.attr.state_checked}, checked);
        // Every state either has or lacks checked, so one of the two entries always matches.
        drawableCheck.addState(new int[]{-android.R.attr.state_checked}, unChecked);
        return drawableCheck;
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unabled) {
        // Colors pair with the states below by position. Pressed and enabled gets pressed; enabled
        // and focused gets focused; enabled alone gets normal. A focused state that reached entry
        // 3 is not enabled and gets focused. Window-focused gets unabled. The empty set matches
        // anything and gets normal.
        int[] colors = new int[]{pressed, focused, normal, focused, unabled, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    public static StateListDrawable newSelector(Context context, int idNormal, int idPressed, int idFocused, int idUnable) {
        // Each id is loaded through loadDrawable, so an id that fails to load passes null to the
        // overload below.
        return newSelector(loadDrawable(context, idNormal), loadDrawable(context, idPressed), loadDrawable(context, idFocused), loadDrawable(context, idUnable));
    }

    public static StateListDrawable newSelector(Drawable normal, Drawable pressed, Drawable focused, Drawable unable) {
        StateListDrawable bg = new StateListDrawable();
        // Same state order and fallbacks as createColorStateList, with drawables in place of
        // colors.
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focused);
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        bg.addState(new int[]{android.R.attr.state_focused}, focused);
        bg.addState(new int[]{android.R.attr.state_window_focused}, unable);
        bg.addState(new int[]{}, normal);

        return bg;
    }

    @SuppressLint("NewApi")
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        final Drawable wrappedDrawable;
        if (VersionUtils.hasLollipop()) {
            // mutate() gives the drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            wrappedDrawable = drawable.mutate();
            wrappedDrawable.setTintList(colorStateList);
        } else {
            if (ReflectUtils.isClassHasMethod("android.support.v4.graphics.drawable.DrawableCompat", "wrap", Drawable.class)) {
                wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
                DrawableCompat.setTintList(wrappedDrawable, colorStateList);
            } else {
                // With neither Lollipop nor DrawableCompat.wrap available, no tint is applied and
                // null is returned instead of the drawable.
                wrappedDrawable = null;
            }
        }

        return wrappedDrawable;
    }

    @SuppressLint("NewApi")
    public static Drawable tintDrawable(Drawable drawable, int color) {
        final Drawable wrappedDrawable;
        // Mutated before either branch. When DrawableCompat is missing, the drawable comes back
        // mutated but untinted.
        drawable = drawable.mutate();
        final Drawable tintedDrawable;

        if (VersionUtils.hasLollipop()) {
            drawable.setTint(color);
            tintedDrawable = drawable;
        } else {
            if (ReflectUtils.isClassHasMethod("android.support.v4.graphics.drawable.DrawableCompat", "wrap", Drawable.class)) {
                wrappedDrawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrappedDrawable, color);

                tintedDrawable = wrappedDrawable;
            } else {
                tintedDrawable = drawable;
            }
        }

        return tintedDrawable;
    }

    @SuppressLint("NewApi")
    private static Drawable loadDrawable(Context context, int idNormal) {
        Drawable drawable = null;
        try {
            Resources rsc = context.getResources();
            if (rsc != null) {
                drawable = VersionUtils.hasLollipop() ? context.getDrawable(idNormal) : rsc.getDrawable(idNormal);
            }
        } catch (Exception e) {

        }

        return drawable;
    }

    /**
     * <p>Tint all icons of the menu; items without an icon are skipped.
     *
     * @param menu  the menu to be tinted.
     * @param color the color will tint the menu.
     */
    public static void tintAllIcons(final Menu menu, final int color) {
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            tintMenuItem(color, item);
        }
    }

    private static void tintMenuItem(int color, MenuItem item) {
        final Drawable drawable = item.getIcon();
        if (drawable != null) {
            // wrap may return a different object than the icon, so the wrapped, mutated drawable
            // is set back on the item for the tint to show.
            final Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(wrapped, color);
            item.setIcon(wrapped);
        }
    }
}
