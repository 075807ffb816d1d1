/*
 * Builds a full-screen, semi-transparent black overlay with a centred, bold message box. It starts
 * invisible and is switched on and off with show and hide. The message is either given directly or
 * looked up through a translation key with a default.
 */
package com.melleno.selene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MessageOverlay extends FrameLayout {

    public MessageOverlay(Context context) {
        super(context);
        setupOverlay(context, null);
    }

    public MessageOverlay(Context context, String message) {
        super(context);
        setupOverlay(context, message);
    }

    /**
     * Translates the key before the view is set up, using defaultString as the translation
     * helper's fallback.
     */
    public MessageOverlay(Context context, String translationKey, String defaultString) {
        super(context);
        setupOverlay(context, CogAndroidHelper.translateString(translationKey, defaultString));
    }

    /**
     * The overlay fills its parent and is clickable, so touches on it are consumed and do not
     * reach views underneath while it is visible.
     */
    private void setupOverlay(Context context, String message) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);
        this.setVisibility(INVISIBLE);
        // Color.BLACK has alpha 255, and 255 × 0.75 = 191.25, which rounds to 191, giving about
        // 75% opaque black.
        this.setBackgroundColor(getColorWithAlpha(Color.BLACK, 0.75f));
        this.requestFocus();
        this.setClickable(true);

        TextView text = new TextView(context);
        text.setBackgroundResource(R.drawable.shape);
        text.setPadding(20, 20, 20, 20);
        text.setGravity(Gravity.CENTER);
        text.setText(message);
        text.setTextColor(Color.BLACK);
        text.setTextIsSelectable(false);
        text.setTextSize(15);
        text.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        // Wraps the text and centres it inside the full-size frame.
        LayoutParams lpt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        this.addView(text, lpt);
    }

    /**
     * Always returns true; the only effect is the visibility change.
     */
    public boolean show() {
        CLogger.Log(600, 0, "MessageOverlay.show()");
        setVisibility(VISIBLE);
        return true;
    }

    public boolean hide() {
        CLogger.Log(600, 0, "MessageOverlay.hide()");
        setVisibility(INVISIBLE);
        return true;
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Keeps the RGB channels and scales only the alpha, rounding to the nearest integer.
     */
    private int getColorWithAlpha(int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }
}
