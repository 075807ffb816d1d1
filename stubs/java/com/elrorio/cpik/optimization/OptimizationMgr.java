// Stand-in for the navigation engine's OptimizationMgr. Optimization needs a licence; this engine's
// licence server activates none, so it refuses every run as unlicensed.
package com.elrorio.cpik.optimization;

import com.elrorio.cpik.licensing.LicenseMgr;

import java.util.List;

public class OptimizationMgr {
    private OptimizationMgr() {
    }

    public static OptimizationEnums.OptimizationStatus start(OptimizationInHeader header, List<OptimizationInStop> stops) {
        if (!LicenseMgr.isLicensingReady())
            return OptimizationEnums.OptimizationStatus.FAILED_OPT_UNLICENSED;
        // Licensed but without an optimizer or map data.
        return OptimizationEnums.OptimizationStatus.FAILED_GENERAL_ERROR;
    }

    public static void stop() {
        // No run is ever started, so there is none to stop.
    }
}
