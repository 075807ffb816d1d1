package com.melleno.selene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Full-screen overlay that blocks touches to the views beneath it while a centred spinner shows.
 */
public class BusyOverlay extends FrameLayout
{    
    private ProgressBar s_progressBar;
    
    public BusyOverlay(Context context)
    {   
        super(context);
            
        // Fill the whole parent with a semi-transparent busy overlay
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setVisibility(View.VISIBLE);
        setBackgroundColor(getColorWithAlpha(Color.BLACK, 0.5f));
        requestFocus();
        // Ensure the overlay consumes all touches even though it is transparent
        setClickable(true);
            
        // Create new layout to hold placement parameters and size
        LayoutParams boxLayoutParams = new LayoutParams(200, 200, Gravity.CENTER);
 
        // Create a progress bar view
        ProgressBar spinner = new ProgressBar(context);
        // The background must be a GradientDrawable, because it is cast to one below to recolour
        // it.
        spinner.setBackgroundResource(R.drawable.shape); // Drawable shape background, recoloured below
        spinner.setIndeterminate(true);
        // 200 by 200 is in pixels, so the spinner's size on screen varies with density.
        spinner.setLayoutParams(boxLayoutParams);

        // Add the progress bar to the layout
        addView(spinner);

        // Change the colour of the progress bar background
        GradientDrawable mCustomBackgroundDrawable = (GradientDrawable) spinner.getBackground();
        mCustomBackgroundDrawable.setColor(Color.BLACK);
        mCustomBackgroundDrawable.setStroke(2, Color.BLACK);
    }
    
    /**
     * Scales only the alpha. Black at ratio 0.5 gives round(255 × 0.5) = 128, so 0x80000000; the
     * RGB values are kept.
     */
    private int getColorWithAlpha(int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }
}
