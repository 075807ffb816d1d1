/*
 * Adapts a GTAManager to the GtaManagerWrapper interface, using the Container helper at the end to
 * resolve dependencies. enable stores the caller's start, end and data callbacks and then starts
 * detection. GTAManager then reports trip lifecycle events to TripCallbacks, which forwards dates
 * and encrypted trip bytes to those callbacks. Detection failures go through GTACallbacks to
 * tripStatusCallback. The manager and its Configuration are built lazily on first use, and disable
 * nulls the callbacks so later events are dropped.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.melriro.mobile.android.common.Callback
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.DeviceIdentifier
import com.melriro.mobile.android.common.Factory
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback
import java.util.Date

class TripManager(
    private val telemetryEvents: Set<TelemetryEvent>,
    private val externalRecordProviders: List<Factory<ExternalRecordProvider>>,
    private val deviceIdentifier: DeviceIdentifier,
    private val tripEncrypter: TripEncrypter,
    private val notificationFactory: TripNotificationFactory? = null,
    private val features: Set<Feature>? = null,
    override var tripStatusCallback: Callback<Status>? = null,
) : GtaManagerWrapper {

    /**
     * Resolves deviceIdentifier and tripEncrypter from Container.tripDetection; construction
     * throws InjectionException.UNDEFINED when no container in the chain yields them.
     */
    constructor(
        telemetryEvents: Set<TelemetryEvent>,
        externalRecordProviders: List<Factory<ExternalRecordProvider>>,
        notificationFactory: TripNotificationFactory?,
        features: Set<Feature>?
    ) : this(
        telemetryEvents = telemetryEvents,
        externalRecordProviders = externalRecordProviders,
        deviceIdentifier = Container.tripDetection.inject<DeviceIdentifier>(),
        tripEncrypter = Container.tripDetection.inject<TripEncrypter>(),
        notificationFactory = notificationFactory,
        features = features,
    )


    /**
     * Reading this forces the lazy gtaManager, and so the configuration, to be built.
     */
    override val isEnabled: Boolean get() = gtaManager.isDetectingTrips
    override fun enable(
        context: Context,
        tripStartCallback: Callback<Date>,
        tripEndCallback: Callback<Date>,
        tripDataCallback: Callback<ByteArray>
    ) {
        // Stored before detection starts so events raised while starting already find the
        // callbacks set.
        this.tripStartCallback = tripStartCallback
        this.tripEndCallback = tripEndCallback
        this.tripDataCallback = tripDataCallback
        gtaManager.startDetectingTrips(context)
    }


    override fun disable(context: Context) {
        // Cleared first; TripCallbacks calls these null-safely, so events arriving after this are
        // dropped.
        tripStartCallback = null
        tripEndCallback = null
        tripDataCallback = null
        if (gtaManager.isDetectingTrips) gtaManager.stopDetectingTrips(context)
    }

    /**
     * timestamp and mode are ignored; it does nothing unless detection is enabled, a drive manager
     * exists and no trip is already started.
     */
    override fun startTrip(context: Context, timestamp: Long, mode: String?) {
        if (isEnabled) {
            val driveManager = gtaManager.driveManager
            if (driveManager != null){
                if(!driveManager.isTripStarted) gtaManager.startTrip()
            }
        }
    }

    /**
     * Unlike startTrip, this calls stopTrip without checking isEnabled or the drive manager.
     */
    override fun stopTrip(context: Context, timestamp: Long, mode: String?) { gtaManager.stopTrip() }

    private fun encrypt(trip: Trip, callback: ResultCallback<ByteArray>) = tripEncrypter.encrypt(trip, callback)

    override fun getBluetoothTripDetector(context: Context): BluetoothFenceManager{
        return gtaManager.getBluetoothFenceManager(context)
    }

    override fun addMonitor(externalMonitor: ExternalMonitor) {
        gtaManager.addMonitor(externalMonitor)
    }

    // private values
    private var tripStartCallback: Callback<Date>? = null
    private var tripEndCallback: Callback<Date>? = null
    private var tripDataCallback: Callback<ByteArray>? = null

    /**
     * Built once, so the device identifier is captured at first use and later changes to it are
     * not seen.
     */
    private val configuration by lazy {
        Configuration(deviceIdentifier.current, null, null, telemetryEvents, externalRecordProviders)
    }

    internal var gtaCallbacks: com.melriro.mobile.android.tripdetection.GTACallbacks = GTACallbacks()
    internal val tripCallbacks: GTAManager.TripLifeCycleCallbacks = TripCallbacks()
    /**
     * The four monitor features are first removed, then re-added only if requested; e.g. features
     * = {FEATURE_ACTIVITY_MONITOR} leaves only the activity monitor of the four, and null features
     * switches all four off.
     */
    private val gtaManager: GTAManager by lazy {
        val features = features ?: setOf()
        configuration.removeFeature(Configuration.FEATURE_BLUETOOTH_MONITOR)
        configuration.removeFeature(Configuration.FEATURE_AWARENESS_API_MONITOR)
        configuration.removeFeature(Configuration.FEATURE_GEOFENCE_MONITOR)
        configuration.removeFeature(Configuration.FEATURE_ACTIVITY_MONITOR)
        if (features.contains(Feature.FEATURE_ACTIVITY_MONITOR)) configuration.addFeature(Configuration.FEATURE_ACTIVITY_MONITOR)
        if (features.contains(Feature.FEATURE_BLUETOOTH_MONITOR)) configuration.addFeature(Configuration.FEATURE_BLUETOOTH_MONITOR)
        if (features.contains(Feature.FEATURE_AWARENESS_API_MONITOR)) configuration.addFeature(Configuration.FEATURE_AWARENESS_API_MONITOR)
        if (features.contains(Feature.FEATURE_GEOFENCE_MONITOR)) configuration.addFeature(Configuration.FEATURE_GEOFENCE_MONITOR)

        // gtaCallbacks is read here, so reassigning it after the manager exists does not reach the
        // manager.
        GTAManager(configuration, gtaCallbacks, notificationFactory).also {
            it.setTripLifeCycleCallbacks(tripCallbacks)
        }
    }


    private inner class GTACallbacks: com.melriro.mobile.android.tripdetection.GTACallbacks {

        /**
         * Detection failures become a Status for the caller; onSuccess reports nothing.
         */
        override fun onFailure(tdStatus: TripDetectionStatus) {
            tripStatusCallback?.execute(Status.from(tdStatus))
        }

        override fun onSuccess() {
        }

    }

    inner class TripCallbacks: GTAManager.TripLifeCycleCallbacks {
        override fun tripStarted(trip: Trip?) {
            // A null trip is ignored; the start time is passed to Date as epoch milliseconds.
            trip?.let { tripStartCallback?.execute(Date(it.tripStartTime)) }
        }

        /**
         * The end date goes out before encryption starts, and the data callback fires only once
         * encryption yields a value.
         */
        override fun tripStopped(trip: Trip?) {
            log.i("trip received.")
            if (trip == null) return
            log.i("Sending trip end callback.")
            tripEndCallback?.execute(Date(trip.tripEndTime))
            log.i("Encrypting trip.")
            encrypt(trip, object: ResultCallback<ByteArray> {
                override fun execute(result: Result<ByteArray>) {
                    result.value?.let {
                        log.i("Trip has been encrypted.")
                        // tripDataCallback is read when the result arrives, so a disable in
                        // between drops the data.
                        tripDataCallback?.execute(it)
                        // Returns so the failure log below runs only when no value came back.
                        return
                    }
                    log.e("Could not encrypt trip: ${result.throwable}")
                }
            })
        }

        /**
         * Updates are ignored.
         */
        override fun tripUpdated(trip: Trip?) {
        }

    }
}

// Walks this container and its parents for an injection registered under T's name.
private inline fun <reified T : Any> Container.inject(vararg params: Any?): T {
    // Classes without a canonical name, such as anonymous ones, fall back to toString as the key.
    val name = T::class.java.canonicalName ?: T::class.java.toString()
    var container: Container? = this
    while (container != null) {
        // Each factory receives the starting container, not the one being walked; a missing entry
        // or failed cast yields null and the search moves to the parent.
        val injection = container.injections[name]?.invoke(this, params.asList()) as? T
        if (injection != null) return injection
        container = container.parent
    }
    // Reached only when no container in the chain produced a T.
    throw InjectionException.UNDEFINED
}
