// Stand-in for the navigation engine's GuidanceMgr. The engine takes no GPS feed, so it has no fix.
package com.elrorio.cpik.guidance;

public class GuidanceMgr {
    private GuidanceMgr() {
    }

    public static PositionInfo getCurrentPosition() {
        return new PositionInfo(false);
    }
}
