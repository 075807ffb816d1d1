/*
 * Turns each trip status callback into a flat JSON object and passes it to
 * DriveSync.sendToJavascript under the trip status event name. If building the object fails, the
 * error is logged and the update is dropped.
 */
package com.melleno.selene.telematics;

import com.melleno.selene.CLogger;
import com.norsatia.android.trips.DsTripManager;
import com.norsatia.android.trips.DsTripStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each trip status update to the page as event TELEMATICS_EVENTS /
 * TELEMATICS_EVENT_TRIP_STATUS {tripState, timestamp, enabled, tripsToUpload, result, reason?}.
 */
public class DriveSyncTripStatusListener implements DsTripManager.TripStatusListener {
	private static final int MODULE = DriveSync.MODULE;
	private static final String CALLBACK_EVENT_TRIP_STATUS = "TELEMATICS_EVENT_TRIP_STATUS";

	@Override
	public void onTripStatusUpdate(DsTripStatus tripStatus) {
		try {
			JSONObject status = new JSONObject();
			// The state is sent as the enum constant's name.
			status.put("tripState", tripStatus.getTripState().name());
			status.put("timestamp", tripStatus.getTimestamp());
			status.put("enabled", tripStatus.isEnabled());
			status.put("tripsToUpload", tripStatus.getTripsToUpload());
			// result is the success flag of the status carried with the update.
			status.put("result", tripStatus.getStatus().isSuccess());
			// reason is added only when a message exists, so the key is absent rather than null.
			if (tripStatus.getStatus().getMessage() != null) {
				status.put("reason", tripStatus.getStatus().getMessage());
			}
			CLogger.Log(500, MODULE, "Telematics.DriveSyncTripStatusListener::onTripStatusUpdate: " + status);
			DriveSync.sendToJavascript(CALLBACK_EVENT_TRIP_STATUS, status);
		} catch (JSONException ex) {
			CLogger.LogStackTrace(MODULE, "Telematics.DriveSyncTripStatusListener::onTripStatusUpdate: Failed sending to workflow", ex);
		}
	}
}
