// Stand-in for the navigation engine's RoadSpeedSet: user road speeds per road class and area.
package com.elrorio.cpik.route;

import com.elrorio.cpik.SpeedUnit;
import com.elrorio.cpik.guidance.Road;

import java.util.HashMap;
import java.util.Map;

public class RoadSpeedSet {
    private RouteEnums.VehicleType m_vehicleType;
    private String m_jurisdiction;
    private final Map<String, SpeedUnit> m_speeds = new HashMap<String, SpeedUnit>();

    public RoadSpeedSet() {
    }

    public void setVehicleType(RouteEnums.VehicleType type) {
        m_vehicleType = type;
    }

    public void setJurisdiction(String jurisdiction) {
        m_jurisdiction = jurisdiction;
    }

    public void setSpeed(Road.RoadClass roadClass, Road.RoadArea area, SpeedUnit speed) {
        m_speeds.put(roadClass + "/" + area, speed);
    }
}
