/*
 * Builds the shape drawables behind Popover: a rounded body and a triangular arrow, each filled
 * with one anti-aliased, dithered colour. The body takes its corner radius, applied to all eight
 * radii, from DeviceUtil.convertDp2Px(context, 5) and its padding on every side from
 * convertDp2Px(context, 3).
 */
package com.fenritor.ui.popover;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RoundRectShape;

import com.fenritor.util.DeviceUtil;

import java.util.Arrays;

public class PopoverUtils {
    public static ShapeDrawable formatPopoverBackground(Context context, int bgColor) {
        ShapeDrawable popoverBg = new ShapeDrawable();

        float radiusPixel = DeviceUtil.convertDp2Px(context, 5);
        float[] outerRadii = new float[8];

        Arrays.fill(outerRadii, radiusPixel);

        popoverBg.setShape(new RoundRectShape(outerRadii, null, null));

        int paddingPixel = DeviceUtil.convertDp2Px(context, 3);
        popoverBg.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

        Paint p = popoverBg.getPaint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setColor(bgColor);

        return popoverBg;
    }

    public static ShapeDrawable formatArrowUpDownPopoverBackground(int bgColor, boolean isUp) {
        ShapeDrawable arrowBg = new ShapeDrawable();

        float roundPx = 5;
        float[] roundOuter = new float[8];
        Arrays.fill(roundOuter, roundPx);

        // The arrow is drawn in a 40 by 60 path space that PathShape scales to the drawable's
        // bounds. Pointing up, its base runs along y = 60 with the tip at (20, 0); pointing down,
        // the base runs along y = 0 with the tip at (20, 60).
        float arrowHeight = 60;

        Path path = new Path();
        if (isUp) {
            path.moveTo(0, arrowHeight);
            path.lineTo(20, 0);
            path.lineTo(40, arrowHeight);
            path.lineTo(0, arrowHeight);
        } else {
            path.moveTo(0, 0);
            path.lineTo(20, arrowHeight);
            path.lineTo(40, 0);
            path.lineTo(0, 0);
        }

        PathShape arrowShape = new PathShape(path, 40, 60);

        arrowBg.setShape(arrowShape);

        Paint p = arrowBg.getPaint();
        p.setAntiAlias(true);
        p.setDither(true);
        p.setColor(bgColor);

        return arrowBg;
    }
}
