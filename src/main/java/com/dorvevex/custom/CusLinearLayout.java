package com.dorvevex.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The order step bar: five dots joined by a line, centred in five equal columns (the step labels
 * tv_state1..tv_state5 sit in such columns below it). Steps 1..current_state are drawn lit.
 */
public class CusLinearLayout extends LinearLayout {
    private static final int STEPS = 5;
    private static final int COLOR_ON = Color.parseColor("#23a8ea");
    private static final int COLOR_OFF = Color.parseColor("#cccccc");

    private int current_state = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CusLinearLayout(Context context) {
        super(context);
        // A LinearLayout skips onDraw unless told otherwise, so without this the bar would never
        // be painted. The other constructors need the same call.
        setWillNotDraw(false);
    }

    public CusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public CusLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * Lights the first state steps (0 none, 5 or more all) and redraws.
     */
    public void setCurrent_state(int state) {
        // Clamped so any state still draws: -1 lights nothing, 9 lights all five steps.
        current_state = Math.max(0, Math.min(STEPS, state));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float column = getWidth() / (float) STEPS;
        float cy = getHeight() / 2f;
        // E.g. 500x30 px gives columns of 100, radius min(10, 25) = 10 and a line width of 5.
        float radius = Math.min(getHeight() / 3f, column / 4f);
        paint.setStrokeWidth(radius / 2f);
        for (int i = 0; i < STEPS - 1; i++) {
            // Line i joins dots i and i+1 and is lit only when both dots are, i.e. i + 1 <
            // current_state.
            paint.setColor(i + 1 < current_state ? COLOR_ON : COLOR_OFF);
            canvas.drawLine(column * (i + 0.5f), cy, column * (i + 1.5f), cy, paint);
        }
        // Dots are drawn after the lines so they cover the line ends.
        for (int i = 0; i < STEPS; i++) {
            paint.setColor(i < current_state ? COLOR_ON : COLOR_OFF);
            canvas.drawCircle(column * (i + 0.5f), cy, radius, paint);
        }
    }
}
