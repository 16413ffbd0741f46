/*
 * setMax and setProgress store their value and redraw. onDraw derives the stroke width from the
 * view's width, then draws the grey ring and the progress arc over it.
 */
package com.garleren.bbc_myway.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garleren.bbc_myway.R;

/**
 * Shows progress as an arc drawn clockwise from the top, over a full grey circle.
 */
public class CircularSeekBar extends View {
    private int max = 100;
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 100 px wide view gets a 10 px stroke, and the oval is inset by that much on each side
        // so the thick stroke stays inside the view.
        float stroke = getWidth() / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.main_color));
        // -90 degrees is the top; progress 25 of max 100 sweeps 360 * 25 / 100 = 90 degrees
        // clockwise, ending at the right.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
