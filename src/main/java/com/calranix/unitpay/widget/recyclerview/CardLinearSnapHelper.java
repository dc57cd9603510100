/*
 * Lets snapping be switched off at runtime. While the flag is set, the snap offset is zero on both
 * axes, so a fling leaves the list where it stops.
 */
package com.calranix.unitpay.widget.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CardLinearSnapHelper extends LinearSnapHelper {
    public boolean disableSnap = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (disableSnap) {
            return new int[]{0,0};
        }

        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }
}
