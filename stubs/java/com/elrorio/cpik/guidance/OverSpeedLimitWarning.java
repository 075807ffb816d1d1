// Stand-in for the navigation engine's OverSpeedLimitWarning (passed to guidance callbacks; read only through toString).
package com.elrorio.cpik.guidance;

public class OverSpeedLimitWarning {
    OverSpeedLimitWarning() {
    }
}
