/*
 * Draws a white stroked arc that starts at the top and sweeps clockwise through the share
 * value/maxValue of a full circle. Each setter calls invalidate, so the next onDraw uses the new
 * values, and callers may set max and value in either order.
 */
package cyvotix.videomesongbadale.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading dialog's progress: the arc value/max of a circle.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float maxValue = 100.0f;
    private float value;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(12.0f);
        this.paint.setColor(Color.WHITE);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the full stroke width because a stroke is centred on the oval's
        // edge and would otherwise be clipped at the view's bounds; on a 100 by 100 view with a
        // stroke of 12 the oval runs from 12 to 88.
        float inset = this.paint.getStrokeWidth();
        this.oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Canvas angles start at three o'clock, so -90 is the top; a value of 25 out of 100 gives
        // 360 * 25 / 100 = 90 degrees, ending at three o'clock.
        canvas.drawArc(this.oval, -90.0f, 360.0f * this.value / this.maxValue, false, this.paint);
    }
}
