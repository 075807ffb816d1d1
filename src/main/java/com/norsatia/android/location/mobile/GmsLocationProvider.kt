/*
 * Turns fused location updates from Google Play services into shared Kotlin flows of Location
 * values and of Recordable records. Each distinct LocationRequest gets one shared flow, kept in a
 * map so later subscriptions reuse it. That flow registers a callback with the fused client only
 * while it has subscribers. Each result updates the inherited lastLocation, which
 * getLastKnownLocation returns, and sends the newest fix downstream.
 */
package com.norsatia.android.location.mobile

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import com.norsatia.android.location.LocationProvider
import com.norsatia.android.location.LocationRecord
import com.norsatia.android.provider.Recordable
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted.Companion.WhileSubscribed
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class GmsLocationProvider(context: Context) : LocationProvider() {

	override val locationSource: String = "FUSED_LOCATION_PROVIDER"

	private val locationClient: FusedLocationProviderClient =
		LocationServices.getFusedLocationProviderClient(context.applicationContext)
	override fun getLastKnownLocation(): Location? = this.lastLocation

	/**
	 * Created on first use. Every shared flow and every send from the callback runs in this one
	 * Default-dispatcher scope.
	 */
	private val scope = lazy { CoroutineScope(Dispatchers.Default) }

	/**
	 * Keyed by the request, so equal requests get the same shared flow.
	 */
	private val locationUpdateRequests: MutableMap<LocationRequest, SharedFlow<Location>> = mutableMapOf()

	@SuppressLint("MissingPermission")
	override fun subscribeToLocationUpdates(locationRequest: LocationRequest?): SharedFlow<Location> {
		// A null request falls back to DEFAULT_LOCATION_REQUEST, so all null callers share that
		// flow.
		val request = locationRequest ?: DEFAULT_LOCATION_REQUEST

		val flow = this.locationUpdateRequests[request]
			?: callbackFlow {
				val locationCallback = object : LocationCallback() {
					override fun onLocationResult(locationResult: LocationResult) {
						super.onLocationResult(locationResult)
						this@GmsLocationProvider.lastLocation = locationResult.lastLocation
						// The callback runs on the main looper, so the send is launched into the
						// scope because it may suspend. A result without a lastLocation emits
						// nothing.
						scope.value.launch {
							locationResult.lastLocation?.let { send(calculateSpeedForLocationIfNeeded(it)) }
						}
					}

					override fun onLocationAvailability(locationAvailability: LocationAvailability) {
						super.onLocationAvailability(locationAvailability)
					}
				}

				locationClient.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())

				// Resumes, and removes the callback, once the last subscriber leaves under
				// WhileSubscribed(). With replay 0, new subscribers see only later fixes.
				awaitClose { locationClient.removeLocationUpdates(locationCallback) }
			}.shareIn(scope.value, WhileSubscribed(), 0)

		this.locationUpdateRequests[request] = flow

		return flow
	}

	/**
	 * Each call builds a new shared flow that wraps every location from the parameterless
	 * subscription in a LocationRecord.
	 */
	override fun subscribeToRecords(): SharedFlow<Recordable> {
		return flow {
			subscribeToLocationUpdates().collect { location ->
				emit(LocationRecord(location))
			}
		}.shareIn(scope.value, WhileSubscribed(), 0)
	}

	companion object {
		private val TAG = GmsLocationProvider::class.java.simpleName
	}
}
