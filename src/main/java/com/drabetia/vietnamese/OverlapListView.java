/*
 * Draws each row three pixels higher than its laid-out place, without changing layout or touch
 * positions.
 */
package com.drabetia.vietnamese;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * List view whose rows are drawn shifted upwards so that they overlap.
 */

public class OverlapListView extends ListView {
    private final Camera mCamera = new Camera();

    public OverlapListView(Context context) {
        super(context);
    }

    public OverlapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean drawChild (Canvas canvas, View child, long drawingTime) {

        canvas.save();

        // save and restore bracket the shift, so it applies to one child at a time and does not
        // add up across rows.
        canvas.translate(0f, -3f);

        super.drawChild(canvas, child, drawingTime);
        canvas.restore();

        return false;
    }
}
