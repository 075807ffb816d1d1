/*
 * Draws a scan guide over whatever lies beneath the view: a wide blurred line across its vertical
 * middle, with a narrower line in a second colour on top. Both paints are built once in the
 * constructor and reused on every draw pass.
 */
package com.melleno.selene.controls.scanner;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melleno.selene.CLogger;
import com.melleno.selene.R;

public class ViewFinderOverlay extends View {

    /**
     * The narrower paint, drawn second and inset further, so it lies over the middle of the frame
     * line.
     */
    private Paint mBorderPaint;
    private Paint mFramePaint;
    public ViewFinderOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(ContextCompat.getColor(context, R.color.cognito_scanner_insideColor));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(10f);
        mBorderPaint.setStrokeCap(Paint.Cap.ROUND);
        mBorderPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));

        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setColor(ContextCompat.getColor(context,R.color.cognito_blue));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(20f);
        mFramePaint.setStrokeCap(Paint.Cap.ROUND);
        mFramePaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first, so the view's own background is painted before the lines and
        // cannot cover them.
        super.draw(canvas);
        // On a 1080 by 1920 view, both lines sit at y 960. The frame runs from x 55 to 1025 and
        // the border from 75 to 1005, and the round caps add half the stroke width past each end.
        canvas.drawLine(55,this.getHeight()/2,this.getWidth()-55,(this.getHeight()/2),mFramePaint);
        canvas.drawLine(75,this.getHeight()/2,this.getWidth()-75,(this.getHeight()/2),mBorderPaint);



        // Runs on every draw pass, so each redraw writes one log entry.
        CLogger.Log(600,100067,"ViewFinderOverlay has been drawn");

    }

}
