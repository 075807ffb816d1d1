/*
 * Receives route, stop, GPS, alternate-route, vehicle-type, out-of-route and route-sync callbacks
 * from the CPiK RouteListener base class and writes one CLogger line at level 600 for each. No
 * fields change after load and no callback depends on another, so the calls may arrive in any
 * order. Arguments are joined into the message by string concatenation, which uses their toString
 * form; a null argument is printed as "null" instead of throwing.
 */
package com.melleno.selene;

import com.elrorio.cpik.Stop;
import com.elrorio.cpik.StopList;
import com.elrorio.cpik.route.AlternateRouteInfo;
import com.elrorio.cpik.route.ManagedRouteInfo;
import com.elrorio.cpik.route.RouteEnums;
import com.elrorio.cpik.route.RouteListener;
import com.elrorio.cpik.route.RouteSyncLocation;

import java.util.Date;

/**
 * The CpikRouteListener class captures all the listener events from CPiK.
 * Currently it only logs them.
 */
public class CpikRouteListener extends RouteListener
{
    /**
     * Module id passed to every CLogger.Log call in this class, in place of the CoPilot.MODULE
     * value used by the other classes; because it is not final, it could be reassigned at runtime.
     */
    static int MODULE = 100039;

    @Override
    public void onGPSFixChanged(GPSStatus gpsFixStatus)
    {
        // Only the fix status is logged; nothing else reacts to a change in GPS fix.
        CLogger.Log(600, MODULE, "CpikRouteListener::onGPSFixChanged() - " + gpsFixStatus);
    }


    @Override
    public void onStopsAdded(StopList stopsAdded)
    {
        // The StopList itself is not printed, so the log shows that stops were added but not which
        // ones or how many.
        CLogger.Log(600, MODULE, "CpikRouteListener::onStopsAdded()");
    }

    @Override
    public void onStopsDeleted(StopList stopsDeleted)
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onStopsDeleted()");
    }

    @Override
    public void onStopsMoved(StopList stopsMoved)
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onStopsMoved()");
    }

    @Override
    public void onStopsReplaced(StopList stopsReplaced)
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onStopsReplaced()");
    }


    @Override
    public void onReadyToAddStops()
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onReadyToAddStops()");
    }

    @Override
    public void onStartRouteCalculation()
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onStartRouteCalculation()");
    }


    @Override
    public void onCompleteRouteCalculation()
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onCompleteRouteCalculation()");
    }

    /**
     * Older overload without an error code; it logs the leg number and stop but no error code.
     */
    @Deprecated
    @Override
    public void onFailedRouteCalculation(int badLegNum, Stop badStop)
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onFailedRouteCalculation() - Num:" + badLegNum + ", Stop:" + badStop);
    }

    @Override
    public void onFailedRouteCalculation(int badLegNum, Stop badStop, RouteEnums.RouteCalculationError errorCode)
    {
        // Same as the overload above, with the error enum placed first in the message.
        CLogger.Log(600, MODULE, "CpikRouteListener::onFailedRouteCalculation() - Error: " + errorCode + ", Num:" + badLegNum + ", Stop:" + badStop);
    }

    @Override
    public void onStartAlternateRouteCalculation()
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onStartAlternateRouteCalculation()");
    }

    @Override
    public void onCompleteAlternateRouteCalculation()
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onCompleteAlternateRouteCalculation()");
    }


    @Override
    public void onAlternateRouteSelected(int tripID)
    {
        // The trip id is logged as a plain decimal, for example "onAlternateRouteSelected() - 2".
        CLogger.Log(600, MODULE, "CpikRouteListener::onAlternateRouteSelected() - " + tripID);
    }

    @Override
    public void onRouteCalculation(AlternateRouteInfo alternateRouteInfo)
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onRouteCalculation() - " + alternateRouteInfo);
    }

    @Override
    public void onStartChangeVehicleType(RouteEnums.VehicleType vehicleType)
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onStartChangeVehicleType()- " + vehicleType);
    }


    @Override
    public void onFinishChangeVehicleType(RouteEnums.VehicleType vehicleType)
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onFinishChangeVehicleType() - " + vehicleType);
    }

    @Override
    public void onOutOfRoute(Date deviationTime, RouteSyncLocation deviationPoint)
    {
        // The Date is printed through Date.toString, so the time appears in the device's default
        // time zone.
        CLogger.Log(600, MODULE, "CpikRouteListener::onOutOfRoute() - Time:" + deviationTime + ", Location:" + deviationPoint);
    }

    @Override
    public void onRejoinRoute(Date rejoinTime, RouteSyncLocation rejoinPoint, double metersOutOfRoute)
    {
        // The double distance is printed by Java's default double-to-string conversion, so 12.5
        // meters logs as "Distance:12.5".
        CLogger.Log(600, MODULE, "CpikRouteListener::onRejoinRoute() - Time:" + rejoinTime + ", Location:" + rejoinPoint +
                                 ", Distance:" + metersOutOfRoute);
    }

    @Override
    public void onRouteSyncError(RouteEnums.RouteSyncError routeSyncError)
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onRouteSyncError() - " + routeSyncError);
    }

    @Override
    public void onRouteSyncRouteIntegrated(String routeName)
    {
        CLogger.Log(600, MODULE, "CpikRouteListener::onRouteSyncRouteIntegrated() - " + routeName);
    }

    @Override
    public void onManagedRouteStatusChanged(ManagedRouteInfo info)
    {
        // The ManagedRouteInfo is printed through its own toString.
        CLogger.Log(600, MODULE, "CpikRouteListener::onManagedRouteStatusChanged() - " + info);
    }
}
