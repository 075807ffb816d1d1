/*
 * Shows natively rendered frames on a SurfaceView. Native code draws into a Java Bitmap obtained
 * from acquireBitmap, then releaseBitmapAndFlip copies it to the surface and posts it. A static
 * latch acts as a lock around that bitmap, so resizing and drawing never overlap: acquire takes it
 * and flip releases it. Surface lifecycle callbacks tell NativeApp to activate or deactivate the
 * screen and report new sizes, and m_bSurfaceDestroyed keeps deactivation to once per surface. An
 * input connection lets the soft keyboard send text.
 */
package com.elrorio.copilot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.elrorio.copilot.util.ALKCountDownLatch;
import com.elrorio.copilot.util.ALKInputConnection;
import com.elrorio.log.ALKLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NativeCPUView extends SurfaceView implements INativeView, SurfaceHolder.Callback {
	
	//LOG MESSAGE TAGS
	public static final String LOG = "NativeRenderer";
	private static final String JNI = "Copilot JNI";

	//LATCHES
	private static final ALKCountDownLatch m_BitmapLatch = new ALKCountDownLatch(0);
	/**
	 * Serialises takers, so two threads cannot both see a count of 0 before either sets it to 1.
	 */
	private static final Object m_BitmapLatchLock = new Object();
	/**
	 * Records that acquireBitmap holds the latch, so releaseBitmapAndFlip releases only a hold
	 * that was taken.
	 */
	private static volatile boolean m_bBitmapHeld = false;
	/**
	 * Counted down when a surface exists and reset to 1 when it goes away.
	 */
	private static final ALKCountDownLatch m_SurfaceCreatedLatch = new ALKCountDownLatch(1);
	
	private volatile Bitmap mBitmap;
	private volatile boolean m_bSurfaceDestroying;
	/**
	 * Static and chosen on first use from the application's pixel format.
	 */
	private static Bitmap.Config mBitmapConfig;
	private boolean m_bReadyToDraw = false;
	private volatile int m_iLastWidth = 0;
	private volatile int m_iLastMaxHeight;
	private volatile int m_iLastHeight = 0;
	private boolean m_bNewSurface = false;
    private final Lock m_surfaceChangedLock = new ReentrantLock();
    private boolean m_bSurfaceDestroyed = true;
    private InputConnection mInputConnection;
    private SurfaceHolder mHolder;
    private CopilotApplication m_copilot;
    
    public NativeCPUView(CopilotApplication copilot)
    {
    	super(CopilotApplication.getContext());
    	m_copilot = copilot;
    	setup();
    }

    /**
     * Runs again from surfaceCreated; the identity check keeps the callback from being added twice
     * to the same holder.
     */
    private void setup()
    {
        if(mHolder != getHolder())
        {
            mHolder = getHolder();
            mHolder.addCallback( this );
            mHolder.setType( SurfaceHolder.SURFACE_TYPE_NORMAL );
            mHolder.setFormat(PixelFormat.RGBA_8888);
            setFocusable(true); // needed for key and IME input
            setFocusableInTouchMode(true);
        }        
    }
    
    /**
     * If no format is reported, RGB_565 is used; 16-bit formats map to RGB_565 and any other
     * format to ARGB_8888.
     */
    private void setBitmapConfig()
    {
    	Integer format = m_copilot.getViewPixelFormat();
        if(null == format)
            format = PixelFormat.RGB_565;
            
    	if (format == PixelFormat.RGB_565 || format == PixelFormat.RGBA_5551) {
            mBitmapConfig = Bitmap.Config.RGB_565;
        }
        else
        {
        	mBitmapConfig = Bitmap.Config.ARGB_8888;
        }
    }

    public void setPixelFormat()
    {
    	Integer format = m_copilot.getViewPixelFormat();
        if (null != format)
            mHolder.setFormat(format);
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
    	ALKLog.i( LOG, "surfaceCreated" );
        setup();
        m_bNewSurface = true;
        m_bSurfaceDestroyed = false;
        
        m_SurfaceCreatedLatch.countDown();
        
    	NativeApp app = NativeApp.getNativeApp();

    	if(app != null)
    	{
            System.out.println("activateScreen");
    		app.activateScreen();
    	}
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
    	ALKLog.i( LOG, "surfaceDestroyed" );
        // Guards against a second deactivation when onWindowVisibilityChanged has already handled
        // the loss.
        if( !m_bSurfaceDestroyed )
        {
        	handleSurfaceDestroyed();
        }
        else
        {
        	ALKLog.w( LOG, "Unexpected surfaceDestroyed call!" );
        }
    }
    
    private void handleSurfaceDestroyed()
    {
    	// Raised for the duration of deactivation, so isSurfaceDestroying reports true to other
    	// threads meanwhile.
    	m_bSurfaceDestroying = true;
    	NativeApp app = NativeApp.getNativeApp();
    	if( app != null)
    	{
    		app.deactivateScreen();
    	}
        m_SurfaceCreatedLatch.setCount(1);
    	m_bSurfaceDestroying = false;
    	m_bSurfaceDestroyed = true;
    }
    
    protected void onWindowVisibilityChanged(int visibility)
    {
    	super.onWindowVisibilityChanged(visibility);
    	ALKLog.v( LOG, "onWindowVisibilityChanged - " + visibility );
    	if( visibility == View.GONE && !m_bSurfaceDestroyed )
    	{
    		//surfaceDestroyed was not received before the window was hidden, so halt drawing here
    		ALKLog.i( LOG, "Did not receive surfaceDestroyed call prior to losing window visibility. Halting drawing..." );
    		handleSurfaceDestroyed();
    	}
    }

    /**
     * Waits up to two seconds for the bitmap to be free, then marks it held; on timeout it returns
     * false and takes nothing.
     */
    private static boolean takeBitmapLatch() throws InterruptedException
    {
    	synchronized (m_BitmapLatchLock)
    	{
    		if(!m_BitmapLatch.await(2, TimeUnit.SECONDS))
    			return false;
    		m_BitmapLatch.setCount(1);
    		return true;
    	}
    }

    /**
     * Replaces the bitmap at the new size while holding the latch, then releases it. The field is
     * nulled before the old bitmap is recycled, so it never refers to a recycled bitmap.
     */
    @Override
    public void resizeBitmap(int w, int h)
    {
		boolean bHeld = false;
		try {
			bHeld = takeBitmapLatch();
			if(bHeld)
			{
				if(mBitmapConfig == null)
					setBitmapConfig();
			
				if(mBitmap != null)
	            {
	                Bitmap b = mBitmap;
	                mBitmap = null;
	                b.recycle();
	    		}
			
	    		mBitmap = Bitmap.createBitmap( w, h, mBitmapConfig);

				m_BitmapLatch.countDown();
			}
			else
			{
				ALKLog.i( LOG, "Timeout waiting for bitmap latch in resizeBitmap" );
			}
		} catch (InterruptedException e) {
			// Only a hold taken here is released; an interrupted wait holds nothing.
			if(bHeld)
				m_BitmapLatch.countDown(); //failsafe in case of exception!
			ALKLog.e( JNI, "", e );
		}
    }

    /**
     * Takes the latch and keeps it until releaseBitmapAndFlip; if no bitmap exists yet, it creates
     * one at the view's size.
     */
    public Bitmap acquireBitmap()
    {
    	boolean bHeld = false;
    	try {
			bHeld = takeBitmapLatch();
			if(bHeld)
			{
				m_bBitmapHeld = true;
				if( mBitmapConfig == null )
		    	{
		    		setBitmapConfig();
		    	}
		
		    	if(mBitmap == null)
		    	{
		    		mBitmap = Bitmap.createBitmap( getWidth(), getHeight(), mBitmapConfig );
		    	}
			}
			else
			{
				ALKLog.i( LOG, "Timeout waiting for bitmap latch in acquireBitmap" );
			}
		} catch (InterruptedException e) {
			ALKLog.e( JNI, "", e );
		}
        // After a timeout or interrupt no bitmap is returned.
        return bHeld ? mBitmap : null;
    }

    /**
     * Marks the view drawable. When a NativeApp exists, it resizes the bitmap to the surface
     * before reporting both the surface and the display sizes.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
    	ALKLog.i( LOG, "surfaceChanged" );
    	m_bReadyToDraw = true;
    	NativeApp app = NativeApp.getNativeApp();

    	if(app != null)
    	{
			// Pass the display dimensions as screen params, since the
			// surface size is not necessarily the screen size.
			Display dis = CopilotApplication.getSelf().mWindowManager.getDefaultDisplay();
			
			int screenWidth = dis.getWidth();
			int screenHeight = dis.getHeight();
			
			resizeBitmap(w, h);
    	    app.sizeChanged(w, h, screenWidth, screenHeight, 0);
    	    m_bNewSurface = false;
    	}
    }

    public void releaseBitmapAndFlip()
    {
    	// lockCanvas can return null when the surface is not available; the frame is then skipped.
    	Canvas canvas = this.getHolder().lockCanvas();
    	if(canvas != null)
    	{
    		if(mBitmap != null)
    			canvas.drawBitmap( mBitmap, 0, 0, null);
    		this.getHolder().unlockCanvasAndPost(canvas);
    	}
    	// Released whenever acquireBitmap took the hold, even when no canvas could be locked.
    	if(m_bBitmapHeld)
    	{
    		m_bBitmapHeld = false;
    		m_BitmapLatch.countDown();
    	}
    }
    
	@Override
	public int getVisibleLeft() {
		return getLeft();
	}
	
	@Override
	public int getVisibleRight() {
		return getRight();
	}
	
	@Override
	public int getVisibleTop() {
		return  getTop();
	}
	
	@Override
	public int getVisibleBottom() {
		return  getBottom();
	}
	
	@Override
	public int getVisibleWidth() {
		return getWidth();
	}
	
	@Override
	public int getVisibleHeight() {
		return getHeight();
	}

    public boolean isReadyToRender()
    {
    	return m_bReadyToDraw;
    }
    
    /*
     * @return True if the surface is in process of being destroyed. False if it is not
     */
    public boolean isSurfaceDestroying() 
    {
    	return m_bSurfaceDestroying;
    }

    @Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		outAttrs.inputType = m_copilot.getCurrentInputType();
		outAttrs.imeOptions = m_copilot.getCurrentReturnKeyType();
		
		// Created once and reused for later input sessions, while the editor info is refreshed
		// each time from the application's current input and return-key types.
		if(mInputConnection == null)
			mInputConnection = new ALKInputConnection(this, false, m_copilot); //If full editor is required, change false to true
		
		return mInputConnection;
	}

    public void signalWork() {}
    
    public void updateScreen() {}

	@Override
	public View getAsView() 
	{ 
		return this; 
	}
	
	@Override
	public boolean onCheckIsTextEditor() 
	{ 
		return true; 
	}
}
