// Stand-in for the navigation engine's CopilotApplication: the engine object the copilot service
// creates; it starts the engine on the main thread and shuts it down.
package com.elrorio.copilot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.elrorio.cpik.copilot_moduleJNI;
import com.elrorio.log.ALKLog;

public class CopilotApplication {
    private static final String TAG = "CopilotApplication";
    private static Context s_context;
    private static CopilotApplication s_self;

    public WindowManager mWindowManager;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private NativeCPUView m_view;
    private boolean m_shutdown;

    public CopilotApplication(CopilotService.CopilotBinder binder) {
        s_context = binder.getContext();
        s_self = this;
        mWindowManager = (WindowManager) s_context.getSystemService(Context.WINDOW_SERVICE);
        ALKLog.i(TAG, "Starting CoPilot");
        m_handler.post(new Runnable() {
            public void run() {
                synchronized (CopilotApplication.this) {
                    if (m_shutdown)
                        return;
                    m_view = new NativeCPUView(CopilotApplication.this);
                    NativeApp.create();
                }
                copilot_moduleJNI.Startup(m_view);
            }
        });
    }

    public void shutdown() {
        synchronized (this) {
            m_shutdown = true;
        }
        ALKLog.i(TAG, "Shutting down CoPilot");
        copilot_moduleJNI.Shutdown();
        NativeApp.destroy();
        m_view = null;
    }

    public static Context getContext() {
        return s_context;
    }

    public static CopilotApplication getSelf() {
        return s_self;
    }

    public Integer getViewPixelFormat() {
        return null;
    }

    public int getCurrentInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    public int getCurrentReturnKeyType() {
        return EditorInfo.IME_ACTION_DONE;
    }
}
