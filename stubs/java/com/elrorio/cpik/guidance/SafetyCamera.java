// Stand-in for the navigation engine's SafetyCamera (passed to guidance callbacks; read only through toString).
package com.elrorio.cpik.guidance;

public class SafetyCamera {
    SafetyCamera() {
    }
}
