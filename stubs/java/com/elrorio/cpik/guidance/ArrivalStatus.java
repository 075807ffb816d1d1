// Stand-in for the navigation engine's ArrivalStatus.
package com.elrorio.cpik.guidance;

public enum ArrivalStatus {
    ARRIVED, DEPARTED
}
