/*
 * Builds rounded card backgrounds for views and wires two small UI helpers. applyLightCard and
 * applyDarkCard look up a corner dimension and a color. applyLightCard hands them to
 * applyCardStyle, which uses a flat rounded drawable plus system elevation on API 21 and later,
 * and a drawable with its own shadow before that. applyDarkCard hands them to applyShadowCard,
 * which always uses the drawn shadow and grows the view to fit it. Sizes pass through UiScale
 * before use, and the remaining helpers open the privacy policy page from a link and add spacing
 * between list items.
 */
package com.calranix.unitpay.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.v7.widget.MyRoundRectDrawableWithShadow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.core.PayCore;
import com.calranix.unitpay.module.WebViewActivity;
import com.calranix.unitpay.widget.SpaceItemDecoration;
import com.calranix.wallet.core.worker.StringSet;

import zenratro.uiutils.UiApiAdapter;
import zenratro.uiutils.UiScale;
import zenratro.utils.ResUtils;
import zenratro.view.OnLazyClickListener;

public class CardStyler {

    /**
     * The eight radii are x/y pairs for the four corners, all equal here; the null inner rect
     * makes the shape a filled round rectangle rather than a ring.
     */
    public static Drawable createRoundDrawable(float corner, int color) {
        float[] outer = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
        RoundRectShape rr = new RoundRectShape(outer, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    public static View applyLightCard(Context ctx, View view) {
        int corner = ResUtils.getDimen(ctx, "card_corner_light");
        int color = ResUtils.getColor(ctx, R.color.cardColorLight);
        return applyCardStyle(ctx, view, corner, color);
    }

    /**
     * Unlike the light card this goes through applyShadowCard, so the shadow is drawn by the
     * drawable on every API level and the view's layout size is changed.
     */
    public static View applyDarkCard(Context ctx, View view) {
        int corner = ResUtils.getDimen(ctx, "card_corner_dark");
        int color = ResUtils.getColor(ctx, R.color.cardColorDark);
        return applyShadowCard(ctx, view, corner, color);
    }

    public static View applyCardStyle(Context ctx, View v,
                                      int corner, int color) {
        // The same elevation dimension drives both the system elevation and, halved, the drawn
        // shadow; the halving is integer division before the float cast, so an elevation of 5
        // becomes 2 and is then scaled.
        int elevation = ResUtils.getDimen(ctx, "elevation");

        UiScale s = UiScale.getInstance(ctx);
        if (Build.VERSION.SDK_INT >= 21) {
            UiApiAdapter.setBackground(v, createRoundDrawable(s.scale(corner), color));
            v.setElevation(s.scale(elevation));
        } else {
            // Before Lollipop the shadow is drawn by the background drawable itself
            UiApiAdapter.setBackground(v, null);
            UiApiAdapter.setBackground(v, new MyRoundRectDrawableWithShadow(ctx.getResources(),
                    color, s.scale(corner), s.scale((float) (elevation / 2)), s.scale((float) (elevation / 2))));
        }
        return v;
    }

    public static View applyShadowCard(Context ctx, View v, int corner, int color) {
        int elevation = ResUtils.getDimen(ctx, "elevation");

        UiScale s = UiScale.getInstance(ctx);
        MyRoundRectDrawableWithShadow drawable = new MyRoundRectDrawableWithShadow(
                ctx.getResources(),
                color, s.scale(corner),
                s.scale((float) elevation), s.scale((float) elevation));
        drawable.setShadowStartColor(0x88000000);
        // The view must already have layout params holding exact pixel sizes, because the shadow
        // size is added to them on each call: applying twice grows the view twice, and
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2) would be turned into small pixel sizes.
        v.getLayoutParams().width += drawable.getShadowSizeH();
        v.getLayoutParams().height += drawable.getShadowSizeV();
        UiApiAdapter.setBackground(v, drawable);
        return v;
    }

    public static void bindPrivacyLink(CheckBox checkBox, TextView privacyLink) {
        // The checkbox only supplies the context; clicking the link opens the web page titled with
        // the privacy policy string at the URL PayCore returns.
        final Context context = checkBox.getContext();

        privacyLink.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                WebViewActivity
                        .start(context,
                                StringSet.inst().get(R.string.privacy_policy),
                                PayCore.instance().getPrivatePolicyUrl()
                        );
            }
        });
    }

    public static void addSpacing(RecyclerView view, int step) {
        view.getContext();
        // SpaceItemDecoration receives 0 as its first argument and the given step as its second.
        view.addItemDecoration(new SpaceItemDecoration(0, step));
    }
}
