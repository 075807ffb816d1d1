/*
 * A finger-drawn signature view that paints its own Cancel, Clear and Ok buttons and returns the
 * signature either as a PNG file or as JSON point data. onTouch feeds each pen position through
 * setPoint, which appends a SigPoint to m_lines for vector output, and extends the last Path in
 * m_paths for display; each pen lift starts a fresh Path. drawWithButtons renders both the screen
 * and the saved bitmap, with flags choosing the layers, and it also fills the button rectangles
 * that onTouch hit-tests, so buttons respond only after a draw. validateConfig, run at the end of
 * the constructor, loads every setting, and results leave through returnSuccess or returnFailed as
 * JSON.
 */
package com.melleno.selene.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineHelper;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.PngWriter;

import com.melleno.selene.CLogger;
import com.melleno.selene.CogAndroidHelper;
import com.melleno.selene.DefaultActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignatureCapture extends BaseView implements View.OnTouchListener, GestureDetector.OnGestureListener
{

	/**
	 * Strokes shown on screen. The last entry is always the stroke being drawn; the constructor
	 * and clear() keep at least one Path here, so get(size() - 1) in the touch handlers never
	 * fails.
	 */
	List<Path> m_paths = new ArrayList<Path>();
	/**
	 * Every recorded point, in order, including a (-1, -1) DOWN marker before each stroke's first
	 * real point. isVectorMax counts these entries and saveSigToVector serialises them.
	 */
	List<SigPoint> m_lines = new ArrayList<SigPoint>();

	
	Paint m_paint = new Paint();
	Paint m_clearPaint = new Paint();
	Paint m_okPaint = new Paint();
	Paint m_cancelPaint = new Paint();
	Paint m_backgroundPaint = new Paint();
	Paint m_textPaint = new Paint();
	Paint m_dashPaint = new Paint();
	Paint m_waterMarkPaint = new Paint();
	Bitmap m_imageBitmap = null;

	Rect m_okButtonRegion = new Rect();
	Rect m_clearButtonRegion = new Rect();
	Rect m_cancelButtonRegion = new Rect();
	boolean m_clearing = false;
	boolean m_accepting = false;
	boolean m_cancelling = false;
	String m_waterMarkText = "";
	
	/**
	 * Used both as the directory to create and as a plain string prefix of the file name:
	 * "/data/sig/" gives "/data/sig/" plus a 15-digit stamp plus ".png".
	 */
	String m_path; // settings
	boolean m_vector = false;
	/**
	 * m_vectorMin and m_vectorMax are point-count limits (0 means none); m_vectorRes is the
	 * configured spacing, which onSizeChanged turns into the per-axis minimum distances
	 * m_vectorResX and m_vectorResY.
	 */
	int m_vectorMin = 0, m_vectorMax = 0, m_vectorRes = 0, m_vectorResX = 0, m_vectorResY = 0;
	boolean m_buttonsTop = false, m_imageBottom = false;

	String m_acceptText; // settings
	String m_cancelText;
	String m_clearText;
	boolean m_confirmClearCancel = false;
	String m_confirmClearMsg, m_confirmCaption, m_confirmCancelMsg, m_confirmYesText, m_confirmNoText;
	
	// Can be set using width/height key in config
	int m_width = 0 , m_height = 0;

	private static final int BUTTON_MARGIN = 4;
	private static final int DASH_WIDTH = 20;
	private static final int MODULE = 100061;
	private static final String TAG = "SignatureCaptureView";
	/**
	 * Reference width and height that m_vectorRes is expressed against.
	 */
	private static final int DEFAULT_SCREEN_SIZE = 999; // 1000 - 1

	private GestureDetector m_gestureScanner;

	int m_backColour = Color.WHITE;
	int m_acceptColourDefault = Color.GRAY;
	int m_clearColourDefault = Color.DKGRAY;
	int m_cancelColourDefault = Color.LTGRAY;
	/**
	 * Colours shown while a button is held down; the matching defaults are restored on release or
	 * in the dialog handlers.
	 */
	int m_acceptColourSelected = 0xFFDDDDDD;
	int m_clearColourSelected = 0xFFDDDDDD;
	int m_cancelColourSelected = 0xFFDDDDDD;

	/**
	 * Last point setPoint accepted; MOVE and UP spacing checks measure from here.
	 */
	SigPoint m_prevPoint;

	public SignatureCapture(Context a_context, JSONObject config, String a_ID)
	{
		super(a_context, config, a_ID);

		// The context must be a DefaultActivity, since onDraw requests orientation and the dialogs
		// are built on it.
		m_context = (DefaultActivity) a_context;

		CLogger.Log(500, MODULE, "Constructing signature dialog...");

		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);

		// TODO where to get the background colour?
		setBackgroundColor(m_backColour);

		m_paint.setColor(Color.BLACK);
		m_paint.setAntiAlias(true);
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setStrokeJoin(Paint.Join.ROUND);
		m_paint.setStrokeCap(Paint.Cap.ROUND);
		m_paint.setStrokeWidth(5);

		m_clearPaint.setColor(m_clearColourDefault);
		m_clearPaint.setStyle(Paint.Style.FILL);

		m_backgroundPaint.setColor(m_backColour);
		m_backgroundPaint.setStyle(Paint.Style.FILL);

		m_cancelPaint.setColor(m_cancelColourDefault);
		m_cancelPaint.setStyle(Paint.Style.FILL);

		m_okPaint.setColor(m_acceptColourDefault);
		m_okPaint.setStyle(Paint.Style.FILL);

		m_textPaint.setStyle(Paint.Style.FILL);
		m_textPaint.setStrokeWidth(1);
		// TODO where to get the text colour?
		m_textPaint.setColor(m_backColour);
		m_textPaint.setTextAlign(Paint.Align.CENTER);

		m_dashPaint.setColor(Color.LTGRAY);
		m_dashPaint.setStrokeWidth(1);
		m_dashPaint.setStyle(Paint.Style.FILL);
		
		m_waterMarkPaint.setStyle(Paint.Style.FILL);
		m_waterMarkPaint.setStrokeWidth(1);
		m_waterMarkPaint.setColor(Color.GRAY);
		m_waterMarkPaint.setTextAlign(Paint.Align.CENTER);

		// Seeds the first stroke so onTouch always has a Path to extend.
		m_paths.add(new Path());

		// The detector is fed every event from onTouch and calls back into onSingleTapUp for taps.
		m_gestureScanner = new GestureDetector(a_context, this);

		// Runs last so settings override nothing set above and are ready before the first size
		// change or draw.
		validateConfig();
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		CLogger.Log(600, MODULE, "onSizeChanged has been called.");
		super.onSizeChanged(w, h, oldw, oldh);

		// The factor simplifies to size / 999. Example: vectorRes 10, width 1998 gives 10 * 2.0 =
		// 20; height 500 gives 10 * 0.5005, truncated to 5. With vectorRes 0 both stay 0 and
		// setPoint skips the spacing check.
		if (m_vectorRes > 0)
		{
			// recalculate vector res based on width of screen
			m_vectorResX = (int) (m_vectorRes * ((DEFAULT_SCREEN_SIZE - (DEFAULT_SCREEN_SIZE - w)) / (float) DEFAULT_SCREEN_SIZE));
			m_vectorResY = (int) (m_vectorRes * ((DEFAULT_SCREEN_SIZE - (DEFAULT_SCREEN_SIZE - h)) / (float) DEFAULT_SCREEN_SIZE));			
		}
	}


	/**
	 * Draws up to six layers in this order: background, image, watermark, strokes, dash line and
	 * buttons, each switched by its flag. Buttons take the top or bottom eighth of the view; with
	 * height 800 they are 100 high and the text size is 40.
	 */
	public void drawWithButtons(Canvas canvas, boolean buttons, boolean dash, boolean background, boolean watermark, boolean image)
	{

		int width = getWidth();
		int height = getHeight();

		if (background)
		{
			canvas.drawRect(0, 0, width, height, m_backgroundPaint);
		}

		int buttonHeight = height / 8;
		int textSize = (int) (buttonHeight / 2.5);
		

		// TODO check these parameters are valid
		if (image)
		{
			if (m_imageBitmap != null)
			{
				Rect imageRect = new Rect();
				imageRect.left = 0;
				imageRect.top = 0;
				imageRect.right = width;
				imageRect.bottom = height;
				
				// The image area excludes the button strip. With imageBottom it starts two-thirds
				// down instead; at height 800 with bottom buttons that gives top 534 and bottom
				// 700.
				if (m_buttonsTop)
				{
					imageRect.top = buttonHeight;
				}
				else
				{
					imageRect.bottom -= buttonHeight;
				}
				
				if (m_imageBottom)
				{
					int newPoint = height - (height/3);

					imageRect.top = m_buttonsTop ? newPoint + buttonHeight : newPoint;
				}
				
				// Determine the image aspect ratio
			    float actualAspectRatio = (float)imageRect.width() / (float)imageRect.height();
			    float imageAspectRatio = (float)m_imageBitmap.getWidth() / (float)m_imageBitmap.getHeight();
			    float newWidth = actualAspectRatio > imageAspectRatio ? imageRect.height() * imageAspectRatio : imageRect.width();
			    float newHeight = actualAspectRatio > imageAspectRatio ? imageRect.height() : imageRect.width() / imageAspectRatio;


			    // Each offset is taken from width() or height() before right and bottom are reset,
			    // so both are measured on the unfitted area; the float results are truncated into
			    // the int fields.
			    imageRect.left += (imageRect.width() - newWidth)/2.0f;
			    imageRect.top += (imageRect.height() - newHeight)/2.0f;
			    imageRect.right = imageRect.left + (int)newWidth;
			    imageRect.bottom = imageRect.top + (int)newHeight;
			    
			    // Check the result maintains the aspect ratio
			    float resultAspectRatio = (float)imageRect.width() / (float)imageRect.height();
			    
			    CLogger.Log(600, MODULE, "Signature original image aspect ratio: " + String.format("%.1f", imageAspectRatio) + " New transformed image aspect ratio: " + String.format("%.1f", resultAspectRatio));
			    
			    canvas.drawBitmap(m_imageBitmap, null, imageRect, null);
			}
		}

		if (!m_waterMarkText.isEmpty())
		{
			if (watermark)
			{
				m_waterMarkPaint.setTextSize(textSize);
				
				
				// The layout origin sits at the horizontal centre, a tenth of the way down, and is
				// pushed below the buttons when they are on top.
				int xpos = (width / 2);
				int ypos = (height / 10);
				
				if (m_buttonsTop)
					ypos += buttonHeight;
				
				drawWrappedText(canvas, m_waterMarkPaint, xpos, ypos, width - textSize, m_waterMarkText);
			}
		}

		
		// Strokes go over the image and watermark so the signature stays visible.
		for (Path a_path : m_paths)
		{
			canvas.drawPath(a_path, m_paint);
		}

		// Three equal columns: Cancel left, Clear middle, Ok right. With width 1000 each is 333
		// wide and the last pixel column is never covered.
		int buttonWidth = width / 3;
		int buttonY = height - buttonHeight;
		int buttonBottom;
		int textM = buttonWidth / 2;

		if (m_buttonsTop)
		{
			buttonY = 0;
			buttonBottom = buttonHeight;
		}
		else
		{
			buttonBottom = height;
		}
		
		if (dash)
		{
			// TODO not really the correct name
			int dashY = (height - (height/3));
			
			// Move the dash position down if buttons at top
			if (m_buttonsTop)
				dashY += buttonHeight;

			for (int xDash = 0; xDash < width; xDash = xDash + DASH_WIDTH)
			{
				canvas.drawLine(xDash, 0 + dashY, xDash + DASH_WIDTH - BUTTON_MARGIN, 0 + dashY, m_dashPaint);
			}
		}

		// draw buttons rectangles
		// Set up button x/y so all depend on Window size
		if (buttons)
		{
			CLogger.Log(700, MODULE, "Drawing buttons for signature control.");
			
			m_textPaint.setTextSize(textSize);
			// Text baseline for vertical alignment within the buttons
			int textY = (buttonBottom - BUTTON_MARGIN) - (buttonHeight / 2) + (textSize / 2);
			// These regions are what onTouch hit-tests. They are refreshed only when buttons are
			// drawn, so the bitmap render in saveSigToFile leaves the on-screen values in place.
			m_cancelButtonRegion.left = 0 + BUTTON_MARGIN;
			m_cancelButtonRegion.top = buttonY + BUTTON_MARGIN;
			m_cancelButtonRegion.right = 0 + buttonWidth - BUTTON_MARGIN;
			m_cancelButtonRegion.bottom = buttonBottom - BUTTON_MARGIN;
			canvas.drawRect(m_cancelButtonRegion, m_cancelPaint);
			canvas.drawText(m_cancelText, 0 + textM, textY, m_textPaint);

			m_clearButtonRegion.left = 0 + buttonWidth + BUTTON_MARGIN;
			m_clearButtonRegion.top = buttonY + BUTTON_MARGIN;
			m_clearButtonRegion.right = 0 + buttonWidth + buttonWidth - BUTTON_MARGIN;
			m_clearButtonRegion.bottom = buttonBottom - BUTTON_MARGIN;
			canvas.drawRect(m_clearButtonRegion, m_clearPaint);
			canvas.drawText(m_clearText, 0 + buttonWidth + textM, textY, m_textPaint);

			m_okButtonRegion.left = 0 + buttonWidth + buttonWidth + BUTTON_MARGIN;
			m_okButtonRegion.top = buttonY + BUTTON_MARGIN;
			m_okButtonRegion.right = 0 + buttonWidth + buttonWidth + buttonWidth - BUTTON_MARGIN;
			m_okButtonRegion.bottom = buttonBottom - BUTTON_MARGIN;
			canvas.drawRect(m_okButtonRegion, m_okPaint);
			canvas.drawText(m_acceptText, 0 + buttonWidth + buttonWidth + textM, textY, m_textPaint);
		}

	}

	
	 // Can set all the text lines in one go.
	 private int drawWrappedText( Canvas canvas, Paint pnt, int xpos, int ypos, int width, String text){
	    // The background colour is set as the text background, so the wrapped lines sit on a
	    // filled band over anything drawn earlier. Returns the wrapped line count.
	    TextPaint textPaint = new TextPaint( pnt);
	    textPaint.bgColor = m_backColour;

	    StaticLayout layout = new StaticLayout( 
	                           text,
	                           textPaint,
	                           width,
	                           Layout.Alignment.ALIGN_NORMAL,
	                           1.0f,
	                           1.0f,
	                           false );
	    canvas.save();
	    canvas.translate( xpos, ypos);
	    layout.draw( canvas);
	    canvas.restore();
	    
	    return layout.getLineCount();
	 }
	 

	/**
	 * Used by onSingleTapUp so taps on a button do not leave a dot.
	 */
	private boolean isButtonContainsPoint(int x, int y)
	{
		return m_okButtonRegion.contains(x, y) || m_clearButtonRegion.contains(x, y) || m_cancelButtonRegion.contains(x, y);
	}

	
	@Override
	public void onDraw(Canvas canvas)
	{
		CLogger.Log(700, MODULE, "Signature Control: Drawing finished.");
		// The background flag is false here because the view's own background, set in the
		// constructor, is already painted.
		drawWithButtons(canvas, true, true, false, true, true);
		
		// Keep the screen in landscape while the signature is shown
		m_context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	
	/**
	 * After a pen lift onTouch appends a new empty Path, so more than one path means a finished
	 * stroke; a single path counts only if it already has content, such as a stroke still in
	 * progress.
	 */
	private boolean hasSignature()
	{
		// TODO check min points for clear and ok buttons?
		if (m_paths.isEmpty())
			return false;
		else if (m_paths.size() > 1)
			return true;
		else if (!m_paths.get(0).isEmpty())
			return true;
		else 
			return false;
	}
	
	/**
	 * Clears the signature
	 */
	public void clear()
	{
		CLogger.Log(600, MODULE, "Clearing signature.");

		// Restores the one-empty-path state that onTouch relies on; m_prevPoint is left as it was.
		m_paths.clear();
		m_paths.add(new Path());
		m_lines.clear();
	}

	
	public void accept()
	{
		// determine what to do here based on the input file type setting
		if (m_vector)
		{
			saveSigToVector();
		}
		else
		{
			saveSigToFile();
		}
	}

	
	// Return true if we have met or exceeded the maximum number of points.
	public boolean isVectorMax()
	{
		if (m_vector)
		{
			if (m_vectorMax==0)
				return false; // 0 = unlimited
			
			// Vectors
			if (m_lines.size() >= m_vectorMax)
				return true;
		}
		
		return false;
	}
	
	
	/**
	 * Distances are truncated to int before comparing, and either axis reaching its minimum is
	 * enough. Example: last (10,10), new (14.9,30), minimums 5,5 gives 4 and 20, so true.
	 */
	boolean distance(float lastX, float lastY, float x, float y, int minX, int minY)
	{
		int distanceX = (int) Math.abs(lastX - x);
		int distanceY = (int) Math.abs(lastY - y);

		boolean outsideBounds = (distanceX >= minX) || (distanceY >= minY);

		return outsideBounds;
	}

	
	// Return false if we already have maximum points or if points are too close together
	public boolean setPoint(SigPoint a_point, SigPoint a_prevPoint, int a_minX, int a_minY)
	{
		// Leave immediately if we have reached the max points.
		// i.e. ignore the points if > m_vectorMax
		if (isVectorMax())
		{
			return false;
		}
		
		// Check min points input
		boolean outside = true;
		// With both minimums 0 a_prevPoint is not read, which is why callers pass a dummy point on
		// pen down.
		if ((a_minX > 0) || (a_minY > 0))
		{
			// Convert to int so we can ignore rounding errors (use floor?)
			outside = distance(a_prevPoint.x, a_prevPoint.y, a_point.x, a_point.y, a_minX, a_minY);
		}
		
		// Either not given inputs (so no check) or the distance are sufficient from the last point
		if (outside)
		{
		    m_lines.add(a_point);
			m_prevPoint = a_point;

			return true;
		}
		
		// Requested res not met
		return false;
	}

	
	public void saveSigToVector()
	{
		// Example output: {"screenWidth":1000,"screenHeight":600,"vectorData":[ -1,-1,120,45,...]}
		// as a flat list of x,y pairs truncated to int, with the -1,-1 pairs marking each pen
		// down.
		if ((m_vectorMin!=0) && (m_lines.size() < m_vectorMin))
		{
			returnFailed("Minimum number of points required");
			return;
		}
		
		String vectorData = "[ ";
		int i = 1;
		for(SigPoint s : m_lines)
		{
		  // i is 1 only on the first pass, so commas go between pairs but not before the first.
		  if(i != 1)
			  vectorData += ",";
		  
		  vectorData += (int)s.getX() + "," + (int)s.getY();
		  
			i = 0;
		}
		vectorData += "]";
		
		String jsonResults = "{ \"screenWidth\" : " + getWidth() + ", \"screenHeight\" : " + getHeight() + ", \"vectorData\" : " + vectorData + "}";
		
		CLogger.Log(500, MODULE, "Saving vector signature.");
		
		returnSuccess(jsonResults);
	}

	public void saveSigToFile()
	{   
	    File imageFile;
	    File imageDir;
	    
		
		try
		{
			// A millisecond stamp (15 digits) gives each save its own file name; Locale.UK fixes
			// the digit format.
			String timeStamp = new SimpleDateFormat("yyMMddHHmmssSSS", Locale.UK).format(new Date());
			String imgname = m_path + timeStamp + ".png";
			
			
			CLogger.Log(500, MODULE, "Attempting to write to file: " + imgname);
			
			imageFile = new File(imgname);
			
			imageDir = new File(m_path);
			imageDir.mkdirs();
			// TODO exists?
			imageFile.createNewFile();

			CLogger.Log(500, MODULE, "Signature file created");
			
		    // The bitmap matches the view size and gets only the background fill and strokes,
		    // leaving out buttons, dash line, watermark and image.
		    Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(bitmap);

		    // Do not draw the dash line or buttons on the bitmap! 
		    drawWithButtons(canvas, false, false, true, false, false);

		    // resize bitmap
		    if ((m_width != 0) && (m_height != 0))
		    {
		    	// Scaling without filtering; a bitmap is scaled only when both dimensions are
		    	// configured.
		    	bitmap = Bitmap.createScaledBitmap(bitmap, m_width, m_height, false);
				writeImage(imageFile, bitmap);
			}
		    else
		    {
		    	// Full size
		    	writeImage(imageFile, bitmap);
		    }
			
			// JSONObject.quote escapes the path so it parses as a JSON string in returnSuccess.
			String jsonResults = "{ \"filename\" : " + JSONObject.quote(imgname) + "}";

			// if ok - write file path
			returnSuccess(jsonResults);

		}
		catch (FileNotFoundException e)
		{
			CLogger.Log(100, MODULE, "FileNotFoundException " + e.getMessage());
			returnFailed(e.getMessage());
		}
		catch (IOException e)
		{
			CLogger.Log(100, MODULE, "IOException " + e.getMessage());
			returnFailed(e.getMessage());
		}

	}

	private void writeImage(File saveLocation, Bitmap bitmap)
	{
		CLogger.Log(600, MODULE, "Writing image from signature.");

		// Writes an RGB PNG with no alpha channel, so transparency in the bitmap is dropped.
		ImageInfo imageInfo = new ImageInfo(bitmap.getWidth(), bitmap.getHeight(), 8, false); // 8bits per channel, no alpha
		// open image for writing to a output stream
		PngWriter png = new PngWriter(saveLocation, imageInfo);

		// We will write a image with 8 bits per channel, 3 channels : R G and B
		for (int row = 0; row < png.imgInfo.rows; row++)
		{
			// This class encodes and decodes packed pixel arrays correctly
			// but relatively slow
			ImageLineInt ili = new ImageLineInt(imageInfo);
			for (int column = 0; column < imageInfo.cols; column++) // for each column
			{
				// Pixels are read one at a time and split into their colour channels for the PNG
				// line.
				int c = bitmap.getPixel(column, row);
				int r = Color.red(c);
				int b = Color.blue(c);
				int g = Color.green(c);
				ImageLineHelper.setPixelRGB8(ili, column, r, g, b);
			}
			png.writeRow(ili); // Write the row
		}
		png.end(); // Finish, maybe check if all rows where written and so on
	}

	
	/**
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View a_view, MotionEvent event)
	{
		// The current stroke is the last Path; the local name hides the m_path settings field
		// within this method.
		int index = m_paths.size() - 1;
		Path m_path = m_paths.get(index);
		
		float x = event.getX();
		float y = event.getY();

		// Fed first so onSingleTapUp runs during an UP event, before the UP branch below starts a
		// new Path, and the tap dot lands on the stroke just finished.
		m_gestureScanner.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A press on a button only sets its flag and highlight; the action itself runs on
			// release.
			if (m_okButtonRegion.contains((int) x, (int) y))
			{
				CLogger.Log(600, MODULE, "OK button clicked.");
				m_accepting = true;
				m_okPaint.setColor(m_acceptColourSelected);
			}
			else if (m_clearButtonRegion.contains((int) x, (int) y))
			{
				CLogger.Log(600, MODULE, "Clear button clicked.");
				m_clearing = true;
				m_clearPaint.setColor(m_clearColourSelected);
			}
			else if (m_cancelButtonRegion.contains((int) x, (int) y))
			{
				CLogger.Log(600, MODULE, "Cancel button clicked.");
				m_cancelling = true;
				m_cancelPaint.setColor(m_cancelColourSelected);
			}
			else
			{	
				// pen down
				if (setPoint(new SigPoint(-1, -1, SigPoint.SIGSTATE.DOWN), new SigPoint(-1, -1, SigPoint.SIGSTATE.DOWN), 0, 0))
				{
					if (setPoint(new SigPoint(x, y, SigPoint.SIGSTATE.DOWN), new SigPoint(-1, -1, SigPoint.SIGSTATE.DOWN), 0, 0))
					{
						// moveTo followed by lineTo to the same point starts the stroke with a
						// zero-length segment.
						m_path.moveTo(x, y);
						m_path.lineTo(x, y);
					}
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (m_clearing || m_accepting || m_cancelling)
			{
				// Ignore moves while a button is held
			}
			else if (setPoint(new SigPoint(x, y, SigPoint.SIGSTATE.MOVE), m_prevPoint, m_vectorResX, m_vectorResY))
			{
				m_path.lineTo(x, y);
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Ignore the buttons if they have been clicked changed
			if (m_clearing || m_accepting || m_cancelling)
			{
				if (m_clearing)
				{
					if (m_confirmClearCancel && hasSignature())
					{
						// Flags are cleared before the dialog appears because it returns at once;
						// the listeners clear and restore colours later.
						m_accepting = m_cancelling = m_clearing = false;
						
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_context);
						alertDialogBuilder.setMessage( m_confirmClearMsg );
						alertDialogBuilder.setTitle( m_confirmCaption );
						alertDialogBuilder.setIcon( android.R.drawable.ic_dialog_alert );

						alertDialogBuilder.setPositiveButton( m_confirmYesText, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								clear();
								m_clearPaint.setColor(m_clearColourDefault);
								invalidate();
								return;
							}
						});

						alertDialogBuilder.setNegativeButton( m_confirmNoText, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								m_clearPaint.setColor(m_clearColourDefault);
								invalidate();
								return;
							}
						});
						
						alertDialogBuilder.show();
					}
					else
					{
						clear();
						m_clearPaint.setColor(m_clearColourDefault);
					}
				}
				
				else if (m_accepting)
				{
					// Ok with an empty signature only restores the button colour; otherwise
					// accept() writes the result.
					if (hasSignature())
					{
						CLogger.Log(600, MODULE, "Accepting signature.");	
						accept();
					}
					else
					{
						m_okPaint.setColor(m_acceptColourDefault);
					}
				}
				else if (m_cancelling)
				{
					if (m_confirmClearCancel && hasSignature())
					{
						m_accepting = m_cancelling = m_clearing = false;
						
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_context);
						alertDialogBuilder.setMessage( m_confirmCancelMsg );
						alertDialogBuilder.setTitle( m_confirmCaption );
						alertDialogBuilder.setIcon( android.R.drawable.ic_dialog_alert );

						alertDialogBuilder.setPositiveButton( m_confirmYesText, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								CLogger.Log(600, MODULE, "Cancelling signature.");	
								dialog.dismiss();
								cancel();
								m_cancelPaint.setColor(m_cancelColourDefault);
								return;
							}
						});

						alertDialogBuilder.setNegativeButton( m_confirmNoText, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								m_cancelPaint.setColor(m_cancelColourDefault);
								invalidate();
								return;
							}
						});
						
						alertDialogBuilder.show();
					}
					else
					{	
						CLogger.Log(600, MODULE, "Cancelling signature.");	
						cancel();
						m_cancelPaint.setColor(m_cancelColourDefault);
					}
				}
			}
			else
			{
				// The UP point has no spacing check. Once it is recorded a new Path is started so
				// the next stroke is separate and hasSignature sees more than one path.
				if (setPoint(new SigPoint(x, y, SigPoint.SIGSTATE.UP), m_prevPoint, 0, 0))
				{
					m_path.lineTo(x, y);
					m_paths.add(new Path());
				}
			}

			// Every UP ends any button press, whichever branch ran.
			m_accepting = m_cancelling = m_clearing = false;
		}

		// Redraws on every event so strokes and button highlights update immediately.
		invalidate();
		return (true);
	}

	

	/**
	 * A tap adds a 1 px circle to the current Path for display only; it adds nothing to m_lines,
	 * so vector output holds no entry for it.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		int index = m_paths.size() - 1;
		Path m_path = m_paths.get(index);

		float x = e.getX();
		float y = e.getY();

		if (!isButtonContainsPoint((int) x, (int) y))
		{
			if (!isVectorMax())
			{
				m_path.addCircle(x, y, 1, Path.Direction.CW);
			}
		}

		return true;
	}

	
	  /**
	 * Method to validate the configuration data.
	 * 
	 * @return
	 */
	@Override
	public boolean validateConfig()
	{
		boolean ok = true;
		CLogger.Log(500, MODULE, "Validating signature config.");

		m_path = getConfigString("path", "");

		// If not supplied, will have the default text.
		m_acceptText = getConfigString("okay", "Ok");
		m_cancelText = getConfigString("cancel", "Cancel");
		m_clearText = getConfigString("clear", "Clear");
		
		m_width = getConfigInteger("width", 0);
		m_height = getConfigInteger("height", 0);
		
		m_vector = getConfigBoolean("asVector", false);
		m_vectorMin = getConfigInteger("vectorMin", 0);
		m_vectorMax = getConfigInteger("vectorMax", 0);		
		m_vectorRes = getConfigInteger("vectorRes", 0);		
		
		m_waterMarkText = getConfigString("watermark", "");
		m_buttonsTop = getConfigBoolean("buttonsTop", false);
		
		String imagePath = getConfigString("imageFile", "");
		if (!imagePath.isEmpty())
		{
			try
			{
				JSONArray values = new JSONArray();
				values.put(imagePath);
				
				imagePath = (String) CogAndroidHelper.runNativeFunc("WriteImage", values);

				if (!imagePath.isEmpty())
				{
					m_imageBitmap = BitmapFactory.decodeFile(imagePath);
				}
			}
			catch (Exception e)
			{
				CLogger.Log(100, MODULE, "SignatureCapture - failed to load image: " + e.toString());
			}
		}
		
		m_imageBottom = getConfigBoolean("imageBottom", false);
		
		m_confirmClearCancel = getConfigBoolean("confirmClearCancel", false);
		
		m_confirmClearMsg = getConfigString("confirmClearMsg", "");
		m_confirmCaption = getConfigString("confirmCaption", "");
		m_confirmCancelMsg = getConfigString("confirmCancelMsg", "");
		
		m_confirmYesText = getConfigString("confirmBtnYes", "");
		
		m_confirmNoText = getConfigString("confirmBtnNo", "");

		return (ok);
	}

	
	@Override
	public void cleanup()
	{
		m_context = null;
	}

	
	@Override
	public View getView()
	{
		return (this);
	}

	
	@Override
	public void onResume()
	{
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void onFinish(int action)
	{
	}

	
	@Override
	public void handleKeyEvent(KeyEvent evt)
	{
	}

	
	/**
	 * The remaining gesture callbacks are no-ops; only single taps are used.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	
	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	
	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	
	/**
	 * Invalid JSON is logged and a null object is still passed on to accept.
	 */
	public void returnSuccess(String a_msg)
	{	
		JSONObject obj = null;
		
		try
		{
			obj = new JSONObject(a_msg);
		}
		catch (JSONException e)
		{
			// Received invalid json
			CLogger.Log(100, MODULE, "Failed to return success: " + e.toString());		
		}
		
		// Route the message
		accept(obj);
	}

	
	public void returnFailed(String a_msg)
	{
		String errorJson;
		JSONObject obj = null;
		
		// The message is prefixed with "##" and quoted: "Minimum number of points required"
		// becomes {"error":"##Minimum number of points required"}.
		errorJson = "{ \"error\" : " + JSONObject.quote("##" + a_msg) + " }";
		try
		{
			obj = new JSONObject(errorJson);
		}
		catch (JSONException e)
		{
			// Received invalid json
			CLogger.Log(100, MODULE, "Failed to return error: " + e.toString());		
		}
		
		error(obj);
	}
}
