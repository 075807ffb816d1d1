// Stand-in for the navigation engine's VehicleRoutingProfile: a named set of routing options.
package com.elrorio.cpik.route;

public class VehicleRoutingProfile {
    private final String m_name;
    private final RouteEnums.VehicleType m_vehicleType;
    private RouteEnums.TollRoads m_tollRoads = RouteEnums.TollRoads.USE;
    private boolean m_bordersOpen = true;
    private boolean m_53FootRouting;
    private RouteEnums.RestrictedZonePreference m_congestionZone = RouteEnums.RestrictedZonePreference.ALLOW;
    private RouteEnums.RestrictedZonePreference m_lowEmissionZone = RouteEnums.RestrictedZonePreference.ALLOW;
    private RouteEnums.RestrictedZonePreference m_ultraLowEmissionZone = RouteEnums.RestrictedZonePreference.ALLOW;
    private RouteEnums.HazmatType m_hazmat = RouteEnums.HazmatType.NONE;
    // Options the app reads but never sets keep a new profile's defaults.
    private final boolean m_favorStateAndNationalNetwork = false;
    private final String m_routingType = "PRACTICAL";
    private final String m_euTunnelCode = "NONE";
    private final boolean m_discouragedFerries = false;
    private final int m_elevationDiscouragedAbove = 0;
    private final int m_governorSpeedLimit = 0;
    private final boolean m_propaneRestricted = false;
    private VehicleDimensions m_dimensions = new VehicleDimensions();

    private VehicleRoutingProfile(String name, RouteEnums.VehicleType type) {
        m_name = name;
        m_vehicleType = type;
    }

    public static VehicleRoutingProfile createNewProfile(String name, RouteEnums.VehicleType type) {
        return new VehicleRoutingProfile(name, type);
    }

    public void setTollRoadUsage(RouteEnums.TollRoads tollRoads) {
        m_tollRoads = tollRoads;
    }

    public void setInternationalBordersOpen(boolean open) {
        m_bordersOpen = open;
    }

    public void set53FootRouting(boolean enabled) {
        m_53FootRouting = enabled;
    }

    public void setLondonCongestionZoneRoutingPreference(RouteEnums.RestrictedZonePreference preference) {
        m_congestionZone = preference;
    }

    public void setLondonLowEmissionZoneRoutingPreference(RouteEnums.RestrictedZonePreference preference) {
        m_lowEmissionZone = preference;
    }

    public void setHazmatType(RouteEnums.HazmatType hazmat) {
        m_hazmat = hazmat;
    }

    public VehicleDimensions getVehicleDimensions() {
        return m_dimensions;
    }

    public void setVehicleDimensions(VehicleDimensions dimensions) {
        m_dimensions = dimensions;
    }

    public boolean get53FootRouting() {
        return m_53FootRouting;
    }

    public RouteEnums.VehicleType getVehicleType() {
        return m_vehicleType;
    }

    public boolean getFavorStateAndNationalNetwork() {
        return m_favorStateAndNationalNetwork;
    }

    public String getRoutingType() {
        return m_routingType;
    }

    public boolean getInternationalBordersOpen() {
        return m_bordersOpen;
    }

    public String getEUTunnelCode() {
        return m_euTunnelCode;
    }

    public boolean getDiscouragedFerries() {
        return m_discouragedFerries;
    }

    public int getElevationDiscouragedAbove() {
        return m_elevationDiscouragedAbove;
    }

    public RouteEnums.TollRoads getTollRoadUsage() {
        return m_tollRoads;
    }

    public int getGovernorSpeedLimit() {
        return m_governorSpeedLimit;
    }

    public RouteEnums.HazmatType getHazmatType() {
        return m_hazmat;
    }

    public boolean getPropaneRestricted() {
        return m_propaneRestricted;
    }

    public RouteEnums.RestrictedZonePreference getLondonCongestionZoneRoutingPreference() {
        return m_congestionZone;
    }

    public RouteEnums.RestrictedZonePreference getLondonLowEmissionZoneRoutingPreference() {
        return m_lowEmissionZone;
    }

    public RouteEnums.RestrictedZonePreference getLondonUltraLowEmissionZoneRoutingPreference() {
        return m_ultraLowEmissionZone;
    }

    public String getName() {
        return m_name;
    }
}
