// Stand-in for the navigation engine's LaneAssistInfo (passed to guidance callbacks; read only through toString).
package com.elrorio.cpik.guidance;

public class LaneAssistInfo {
    LaneAssistInfo() {
    }
}
