// Stand-in for the navigation engine's native traffic alert type.
package com.elrorio.cpik.guidance;

public enum SwigTrafficAlertType {
    eTrafficAlertUnknown, eTrafficAlertRoadClosure, eTrafficAlertSlowdown
}
