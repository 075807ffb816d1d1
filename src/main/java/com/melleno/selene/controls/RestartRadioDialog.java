/*
 * Draws a full-view custom dialog on a canvas, with a title, a message, a details line and one or
 * two buttons, and reports the user's choice through the base view's accept callback. The
 * constructor reads the JSON config and registers a NetworkReceiver for a network-validation
 * broadcast. Each broadcast schedules a check on the main thread ten seconds later. That check
 * closes the dialog by itself when its type is "radio" and the native networkCallback returns
 * true. Touches on the bottom button strip are tracked from press to release. cleanup must run to
 * unregister the receiver and drop any pending check.
 */
package com.melleno.selene.controls;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.melleno.selene.AsyncBroadcastRecvTempWake;
import com.melleno.selene.CLogger;
import com.melleno.selene.CogAndroidHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RestartRadioDialog extends BaseView implements View.OnTouchListener {

	/**
	 * Pixel inset used around each button rectangle and from the view's bottom edge.
	 */
	private static final int		BUTTON_MARGIN = 4;
	Paint m_backgroundPaint =				new Paint();
	Paint m_textPaint =						new Paint();
	Paint m_buttonPaint =					new Paint();
	Paint m_okayPaint =		    			new Paint();
	Paint m_cancelPaint =					new Paint();
	
	String m_type =							"";
	String m_title =						"";
	String m_text =							"";
	String m_details =						"";
	String m_okay =							"";
	String m_cancel =						"";
	
	/**
	 * Set on ACTION_DOWN over a button and consumed on the next ACTION_UP. Cancelling reports
	 * result 0 and accepting reports result 1.
	 */
	boolean	m_cancelling =					false;
	boolean	m_accepting =					false;
	
	/**
	 * Defaults used when the config omits a colour; validateConfig overwrites them.
	 */
	int	m_backColour =						Color.BLUE;
	int	m_textColour =						Color.WHITE;

    Context m_context;
	/**
	 * Kept so cleanup can unregister it; NetworkReceiver.run compares itself against this field.
	 */
	NetworkReceiver m_netrecv;
	
	
	public RestartRadioDialog(Context context, JSONObject config, String uri) {
		super(context, config, uri);
        setFocusable(true);
        setFocusableInTouchMode(true);

        setOnTouchListener(this);
		
		// set some colours
		setBackgroundColor(m_backColour);
		m_backgroundPaint.setColor(m_backColour);
		m_backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		m_backgroundPaint.setStrokeWidth(10);
		m_textPaint.setStyle(Paint.Style.FILL);
		m_textPaint.setStrokeWidth(1);
		m_textPaint.setTextAlign(Paint.Align.CENTER);
		m_buttonPaint.setStyle(Paint.Style.FILL);
		m_buttonPaint.setStrokeWidth(1);
		m_buttonPaint.setTextAlign(Paint.Align.CENTER);

        IntentFilter networkRestored = new IntentFilter("com.melleno.selene.validateNetwork");
        NetworkReceiver restored = new NetworkReceiver(this);
        m_context = context;
        m_netrecv = restored;
        // The receiver stays registered on this context until cleanup unregisters it.
        // validateConfig then fills the fields; its false return is ignored, which leaves empty
        // strings and the default colours.
        m_context.registerReceiver(m_netrecv, networkRestored);


        // set some config
		validateConfig();
	}
	
    @Override
    public void cleanup() {
        // Zero references to avoid mem leaks.
        if(m_context != null && m_netrecv != null)
        {
            m_context.unregisterReceiver(m_netrecv);
            // Removing the pending run stops a scheduled check from firing after teardown.
            m_netrecv.handler.removeCallbacks(m_netrecv);
        }

        m_context=null;
        m_netrecv = null;
    }

    protected class NetworkReceiver extends AsyncBroadcastRecvTempWake implements Runnable {
        private RestartRadioDialog restartRadioDialog = null;
        /**
         * Bound to the main looper, so run executes on the UI thread whatever thread
         * onReceiveAsync runs on. run may reach accept through cancelDialog.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        public NetworkReceiver(RestartRadioDialog radioDialog)
        {
            restartRadioDialog = radioDialog;
        }

        @Override
        public void onReceiveAsync(Context context, Intent intent)
        {
            CLogger.Log(500, 0, "Post delayed for restart radio dialog");
            // The check runs 10 s later on the main thread. Each broadcast replaces any pending run.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 10000);
        }

        @Override
        public void run()
        {
            CLogger.Log(500, 0, "Check restart radio dialog is running");

            // A check that a broadcast thread posted after cleanup finds the receiver gone.
            if(restartRadioDialog.m_netrecv != this)
                return;

            if(restartRadioDialog.Type().equals("radio") == false)
            {
                CLogger.Log(500, 0, "Restart radio dialog is NOT running");
                return;
            }

            // networkCallback is native. A true result closes the dialog through cancelDialog,
            // which reports result 1.
            if(restartRadioDialog.networkCallback() == true)
            {
                // Cancel click
                restartRadioDialog.cancelDialog();
            }
        }
    }

	public String Type()
	{
		return m_type;
	}
	// render
	@Override
	public void onDraw(Canvas canvas)
	{
		int width = 			getWidth();
		int height = 			getHeight();
		// Title size is a fourteenth of the shorter side; an 800x480 view gives 480/14 = 34 px.
		int textSize = 			height < width ? height / 14 : width / 14;
		
		// colours
		m_textPaint.setColor(m_textColour);
		m_backgroundPaint.setColor(m_backColour);
		
		// fill background
		canvas.drawRect(0, 0, width, height, m_backgroundPaint);

		// message title
		m_textPaint.setTextSize(textSize);
		int lines = drawWrappedText(canvas, m_textPaint, width / 2, textSize, width - textSize, m_title);
		// For one title line at size 34, this is 68 + 34 + 34 = 136, the y where the message
		// starts.
		int topMargin = textSize * 2 + textSize * lines + textSize;
		
		// message
		textSize = height < width ? height / 20 : width / 20;
		m_textPaint.setTextAlign(Paint.Align.CENTER);
		m_textPaint.setTextSize(textSize);
		lines = drawWrappedText(canvas, m_textPaint, width / 2, topMargin, width - textSize, m_text);
		// With size 480/20 = 24 and two message lines, topMargin moves from 136 to 184.
		topMargin += textSize * lines;

		
		// details
		textSize = height < width ? height / 25 : width / 25;
		// Details start four details-text heights lower, for example 4 * 19 = 76 px at size 480/25
		// = 19.
		topMargin += textSize * 4;
		m_textPaint.setTextAlign(Paint.Align.CENTER);
		m_textPaint.setTextSize(textSize);
		drawWrappedText(canvas, m_textPaint, width / 2, topMargin, width - textSize, m_details);
		
		// buttons
		m_okayPaint.setColor(interpolateColor(Color.WHITE, m_backColour, 0.9f));
		m_okayPaint.setStyle(Paint.Style.FILL);
		m_cancelPaint.setColor(interpolateColor(Color.WHITE, m_backColour, 0.94f));
		m_cancelPaint.setStyle(Paint.Style.FILL);
		
		drawButtons(canvas);
	}

	public void drawButtons(Canvas canvas)
	{
		int width = 			getWidth();
		int height = 			getHeight();
		
		// For an 800x480 view: buttonHeight is 60, textHeight 24, buttonWidth 400, buttonTop 420
		// and buttonBottom 476. The text baseline is 476 - 30 + 12 = 458, which centres the label
		// vertically in the strip.
		int buttonHeight = 		(getHeight() / 8);
		int textHeight =		(int)(buttonHeight / 2.5);
		int buttonWidth =		width / 2;
		int buttonTop = 		height - buttonHeight;
		int buttonMiddle =		buttonWidth / 2;
		int buttonBottom = 		height - BUTTON_MARGIN;
		int textBottom =		buttonBottom - buttonHeight / 2 + textHeight / 2;
		
		m_buttonPaint.setTextSize(textHeight);
		m_buttonPaint.setColor(m_textColour);

		int rectStart = 0;
		int rectEnd = 		buttonWidth;
		// a lone okay button is centred
		if (m_cancel.length() == 0)
		{
			// With no cancel label, the okay button shifts a quarter width right. On an 800 px
			// view its rect spans 200..600 with text at x 400, instead of 0..400 with text at 200.
			rectStart +=	buttonMiddle;
			rectEnd =		buttonMiddle + buttonWidth;
			buttonMiddle += buttonMiddle;
		}

		canvas.drawRect(rectStart + BUTTON_MARGIN, buttonTop + BUTTON_MARGIN, rectEnd - BUTTON_MARGIN, buttonBottom, m_okayPaint);
		canvas.drawText(m_okay, buttonMiddle, textBottom, m_buttonPaint);
		
		if (m_cancel.length() > 0)
		{
			// The cancel rectangle is the okay rectangle shifted by buttonWidth, for example
			// 404..796 with its label at 600.
			canvas.drawRect(rectStart + buttonWidth + BUTTON_MARGIN, buttonTop + BUTTON_MARGIN, rectEnd + buttonWidth - BUTTON_MARGIN, buttonBottom, m_cancelPaint);
			canvas.drawText(m_cancel, buttonMiddle + rectStart + buttonWidth, textBottom, m_buttonPaint);		
		}
	}

	
	/**
	 * Interpolates hue, saturation and value separately: amount 0 returns colour1 and amount 1
	 * returns colour2. hsv2 is overwritten in place to hold the result.
	 */
	private int interpolateColor(final int colour1, final int colour2, final float amount) 
	{
		final float hsv1[] = new float[3];
		final float hsv2[] = new float[3];
		Color.colorToHSV(colour1, hsv1);
		Color.colorToHSV(colour2, hsv2);
		
		for (int index = 0; index < 3; index++)
		{
			hsv2[index] = interpolate(hsv1[index], hsv2[index], amount);
		}
		
		return Color.HSVToColor(hsv2);
	}

	// Produces a value that is 'amount' of the way between start and stop
	private float interpolate(float start, float stop, float amount)
	{
	    return start + (stop - start) * amount;
	}		
	
	private int drawWrappedText(Canvas canvas, Paint pnt, int x, int y, int wrapWidth, String text)
	{
		// Copying into a TextPaint lets this layout set a background colour without changing the
		// shared paint.
		TextPaint pt = new TextPaint(pnt);
		pt.bgColor = m_backColour;
		
		// StaticLayout wraps the text to wrapWidth. The spacing arguments give 1x line height plus
		// 1 px, with no extra font padding.
		StaticLayout sl = new StaticLayout(text, pt, wrapWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
		
		canvas.save();
		// The layout draws from its own origin, so the canvas is translated to (x, y) and restored
		// afterwards to leave later drawing unshifted.
		canvas.translate(x, y);
		sl.draw(canvas);
		canvas.restore();
		
		// Callers multiply this count by the text size to place the next block.
		return sl.getLineCount();
	}

	@Override
	public boolean validateConfig()
	{
		try 
		{
			// Every key through "messages" is required. The first missing key returns false, which
			// leaves fields read before it updated and the rest unchanged.
			m_type = getConfig().getString("type");
			m_title = getConfig().getString("title");
			m_text = getConfig().getString("text");
			String messageText = getConfig().getString("details");
			m_okay = getConfig().getString("okay");
			m_cancel = getConfig().getString("cancel");
			int messages = getConfig().getInt("messages");
			// Substitutes the count into every %u, so "%u unsent" with messages 3 becomes "3
			// unsent".
			m_details = messageText.replace("%u", Integer.valueOf(messages).toString());
		}
		catch(JSONException jsex) 
		{
			return( false );
		}
		
		try {
			// Colours are optional; a missing key falls back to blue or white without failing
			// validation.
			m_backColour = Color.parseColor(getConfig().getString("backcolour"));
		}
		catch (JSONException ex)
		{
			m_backColour = Color.BLUE;
		}

		try {
			m_textColour = Color.parseColor(getConfig().getString("textcolour"));
		}
		catch (JSONException ex)
		{
			m_textColour = Color.WHITE;
		}
		
		return( true );		
	}

	@Override
	public void onPause() {
		// nothing doing?
	}

	@Override
	public void onResume() {
		// nothing doing?
	}

	@Override
	public void onDestroy() {
		// nothing doing?
	}

	@Override
	public void onFinish(int reqcode) {
		// nothing doing?
	}
	
	@Override
	public View getView() { return( this ); }

	@Override
	public void handleKeyEvent(KeyEvent event)
	{
		// do nothing.
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		float x = event.getX();
		float y = event.getY();
		int width = getWidth();
		int height = getHeight();
		int buttonHeight = (getHeight() / 8);
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			int buttonWidth = width / 2;
			if (m_cancel.length() == 0)
			{
				// With a single button, the hit area is the bottom strip between a quarter and
				// three quarters of the width, matching the centred rectangle drawn by
				// drawButtons. A press there sets m_cancelling.
				if (y > height - buttonHeight && x > buttonWidth / 2 && x < width - buttonWidth / 2)
				{
					m_cancelling = true;
				}
			}
			else
			{
				// With two buttons, the left half of the bottom strip accepts and the right half
				// cancels. Presses elsewhere set neither flag.
				if (x < buttonWidth && y > height - buttonHeight)
				{
					m_accepting = true;
				}
				else if (x > width - buttonWidth && y > height - buttonHeight)
				{
					m_cancelling = true;
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (m_accepting) 
			{
				// For a "radio" dialog, accepting switches airplane mode on and then straight off
				// before result 1 is reported.
				if(Type().equals("radio") == true)
                {
                    CogAndroidHelper.setAirPlaneModeOn();
                    CogAndroidHelper.setAirPlaneModeOff();
                }
				m_accepting = false;
	            JSONObject result = null;
	            
	            try 
				{
	            	// org.json accepts the unquoted key, so this parses to {"result":1}. On
	            	// failure the exception is logged and null is passed to accept.
	            	result = new JSONObject("{ result : 1 }");
				}
				catch (JSONException e1) 
				{
					CLogger.LogStackTrace(0, "onTouch - failed to build JSONObject for result, ex : ", e1);
				}
	            accept(result);
			}
			else if (m_cancelling)
            {
            	JSONObject result = null;
                try 
        		{
                	result = new JSONObject("{ result : 0 }");
        		}
        		catch (JSONException e1) 
        		{
        			CLogger.LogStackTrace(0, "onTouch - failed to build JSONObject for result, ex : ", e1);
        		}
                accept(result);            	
            }
		    // Both flags are cleared on every release, and where the finger lifts is never
		    // checked. Only the press position decides the outcome.
		    m_cancelling = false;
            m_accepting = false;
		}
		// Returning true consumes every event, which keeps ACTION_UP arriving after the
		// ACTION_DOWN that set a flag.
		return true;
	}

	public void cancelDialog() {
		JSONObject result = null;

		try
		{
			// Reports result 1, the same value a press on the okay button gives.
			result = new JSONObject("{ result : 1 }");
		}
		catch (JSONException e1)
		{
			CLogger.LogStackTrace(0, "cancelDialog - failed to build JSONObject for result, ex : ", e1);
		}
		accept(result);
	}

    /**
     * Implemented in native code; its return value decides whether NetworkReceiver.run closes the
     * dialog.
     */
    public native boolean networkCallback();
}
