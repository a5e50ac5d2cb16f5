/*
 * Thin bar view that fills the left part of its width in the app's blue colour, in proportion to a
 * 0–100 progress value. setProgress stores the value and triggers a redraw.
 */
package com.evlero.acchargingpile.act.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evlero.acchargingpile.R;

/**
 * 自定义View
 */
@SuppressLint("DrawAllocation")
public class CVWebProgress extends View
{

    private int curProgress = 0;

    private Paint paint = new Paint();

    private void init()
    {
        paint.setColor(getResources().getColor(R.color.blue));
    }

    public CVWebProgress(Context context)
    {
        this(context, null);
    }

    public CVWebProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * 设置提交进度
     * 
     * @param progress
     */
    public void setProgress(int progress)
    {
        this.curProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Uses integer math: with width 1080 and progress 37, 1080*37/100 gives 399 pixels. Values
        // outside 0–100 are not clamped.
        RectF rect = new RectF(0, 0, getWidth() * curProgress / 100, getHeight());
        canvas.drawRect(rect, paint);

        super.onDraw(canvas);
    }
}
