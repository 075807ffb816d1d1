// Stand-in for the navigation engine's TurnInstruction (passed to guidance callbacks; read only through toString).
package com.elrorio.cpik.guidance;

public class TurnInstruction {
    TurnInstruction() {
    }
}
