// Stand-in for the navigation engine's TruckWarning (passed to guidance callbacks; read only through toString).
package com.elrorio.cpik.guidance;

public class TruckWarning {
    TruckWarning() {
    }
}
