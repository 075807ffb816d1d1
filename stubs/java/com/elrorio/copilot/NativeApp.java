// Stand-in for the navigation engine's NativeApp: the running engine's screen state.
package com.elrorio.copilot;

public class NativeApp {
    private static NativeApp s_app;
    private boolean m_screenActive;
    private int m_width;
    private int m_height;

    private NativeApp() {
    }

    static synchronized void create() {
        s_app = new NativeApp();
    }

    static synchronized void destroy() {
        s_app = null;
    }

    public static synchronized NativeApp getNativeApp() {
        return s_app;
    }

    public synchronized void activateScreen() {
        m_screenActive = true;
    }

    public synchronized void deactivateScreen() {
        m_screenActive = false;
    }

    public synchronized void sizeChanged(int width, int height, int screenWidth, int screenHeight, int rotation) {
        m_width = width;
        m_height = height;
    }
}
