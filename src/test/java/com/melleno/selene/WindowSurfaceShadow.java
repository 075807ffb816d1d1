package com.melleno.selene;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.ForType;

/**
 * Android's window system gives a SurfaceView attached to a window its surface, tells the holder's
 * callbacks that it was created, tells them its size again when the app fixes it, and destroys it
 * when the view leaves the window; Robolectric's holder has no surface and tells nothing. This
 * shadow does it as the window system does, on the main looper.
 */
@Implements(SurfaceView.class)
public class WindowSurfaceShadow extends ShadowSurfaceView
{
    @RealObject private SurfaceView m_real;
    private final Holder m_holder = new Holder();

    @Implementation
    @Override
    protected void onAttachedToWindow()
    {
        m_real.post(() -> {
            if (!m_real.isAttachedToWindow())
                return;
            m_holder.m_surface = new WindowSurface();
            for (SurfaceHolder.Callback c : m_holder.getCallbacks())
                c.surfaceCreated(m_holder);
            m_holder.changed();
        });
    }

    @Implementation
    protected void onDetachedFromWindow()
    {
        Surface s = m_holder.m_surface;
        m_holder.m_surface = null;
        if (s != null)
        {
            for (SurfaceHolder.Callback c : m_holder.getCallbacks())
                c.surfaceDestroyed(m_holder);
            s.release();
        }
        reflector(Direct.class, m_real).onDetachedFromWindow();
    }

    @ForType(SurfaceView.class)
    interface Direct
    {
        @org.robolectric.util.reflector.Direct
        void onDetachedFromWindow();
    }

    @Implementation
    @Override
    protected SurfaceHolder getHolder()
    {
        return m_holder;
    }

    /**
     * The surface the window system gives the view; Robolectric's native graphics make no surface
     * for a window, so this one stays valid until it is released.
     */
    private static class WindowSurface extends Surface
    {
        private volatile boolean m_valid = true;

        @Override
        public boolean isValid()
        {
            return m_valid;
        }

        @Override
        public void release()
        {
            m_valid = false;
            super.release();
        }
    }

    private class Holder extends FakeSurfaceHolder
    {
        Surface m_surface;
        int m_width = -1;
        int m_height = -1;

        @Override
        public void setFixedSize(int width, int height)
        {
            m_width = width;
            m_height = height;
            if (m_surface != null)
                m_real.post(this::changed);
        }

        void changed()
        {
            emitSurfaceChanged(getRequestedFormat(), m_width < 0 ? m_real.getWidth() : m_width, m_height < 0 ? m_real.getHeight() : m_height);
        }

        @Override
        public Surface getSurface()
        {
            return m_surface;
        }
    }
}
