// Stand-in for the navigation engine's UIMgr: which engine screen is shown.
package com.elrorio.cpik.ui;

import com.elrorio.cpik.CopilotException;
import com.elrorio.cpik.CopilotMgr;

public class UIMgr {
    private static Dialog s_dialog;

    public enum Dialog {
        MAP_NAVIGATION_VIEW
    }

    private UIMgr() {
    }

    public static void showDialog(Dialog dialog) {
        if (!CopilotMgr.isActive())
            throw new CopilotException("CoPilot is not started");
        s_dialog = dialog;
    }
}
