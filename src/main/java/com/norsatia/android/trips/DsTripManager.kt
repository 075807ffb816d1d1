package com.norsatia.android.trips

import android.app.Application
import android.content.Context

import com.norsatia.android.log.Log
import com.norsatia.android.timekeeper.TimeKeeper
import com.norsatia.android.trips.DsTripStatus.TripState
import com.norsatia.android.trips.DsTripStatus.TripState.DISABLED
import com.norsatia.android.trips.DsTripStatus.TripState.ENABLED
import com.norsatia.android.trips.DsTripStatus.TripState.STARTED
import com.norsatia.android.trips.DsTripStatus.TripState.STOPPED
import com.melriro.mobile.android.common.Callback
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.DeviceIdentifier
import com.melriro.mobile.android.common.Directories
import com.melriro.mobile.android.common.Factory
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.common.common
import com.melriro.mobile.android.gateway.UploadService
import com.melriro.mobile.android.tripdetection.ExternalMonitor
import com.melriro.mobile.android.tripdetection.ExternalRecordProvider
import com.melriro.mobile.android.tripdetection.Feature
import com.melriro.mobile.android.tripdetection.GtaManagerWrapper
import com.melriro.mobile.android.tripdetection.ImsPreferences
import com.melriro.mobile.android.tripdetection.Status
import com.melriro.mobile.android.tripdetection.TelemetryEvent
import com.melriro.mobile.android.tripdetection.TripManager
import com.melriro.mobile.android.tripdetection.TripNotificationFactory
import com.melriro.mobile.android.tripdetectionumbrella.FileUploader
import com.melriro.mobile.android.tripdetectionumbrella.TripFileWriter
import com.melriro.mobile.android.tripdetectionumbrella.Uploader

/**
 * Provides control and status updates for the bundled trip manager component.
 *
 * The Trip Manager is initially disabled and must be initialized via
 * [initializeTripManager] and enabled via [enableTripManager] to monitor for driving trips. Once enabled, trip
 * data is recorded, and then automatically uploaded as a file in the background, if the device is connected to the
 * internet.  File uploads can be configured to upload over WiFi only or over both WiFi and cellular.  Additionally,
 * trip recording can be disabled via [disableTripManager], and status can be obtained via [getTripManagerStatus].
 */
object DsTripManager : DsTripManagerControl {
    private val LOG_TAG = DsTripManager::class.java.simpleName

    /**
     * Preference key that keeps the enabled flag across process restarts; it is read during
     * initialization.
     */
    private val TRIP_ENABLED_PREF = "IS_TRIP_DETECTION_ENABLED"

    /**
     * System of trip-mode detection.
     */
    internal lateinit var tripManager: GtaManagerWrapper

    /**
     * System for handling uploading of trip files
     */
    internal lateinit var uploader: Uploader

    // TripStatusListeners to be notified of trip status updates
    // FIXME -- this needs to be thread-safe or MainThread confined
    private val listeners = mutableListOf<TripStatusListener>()

    // Current TripState. Sometimes secondary properties (e.g., timestamp) from DsTripStatus are fetched, but current
    //  TripState, if accurate, is all that is needed (such as for stopTrip). So a separate Property of current
    //  TripState is saved in addition to the cached DsTripStatus returned by reportStatus()
    override var currentTripState: TripState = DISABLED
        /**
         * Changed only through reportStatus, which every state change passes through.
         */
        private set

    /**
     * Builder to configure the details of the Trip Manager including initial
     * configuration and settings.
     */
    class Builder {
        /**
         * initializeTripManager reads this, so setTripNotification must be called before building,
         * or initialization throws.
         */
        internal lateinit var tripNotificationFactory: TripNotificationFactory
        internal var isUploadWiFiOnly: Boolean = false
        internal var tripStatusListener: TripStatusListener? = null
        internal val tripMonitors: MutableList<ExternalMonitor> = mutableListOf()
        internal val tripProviders: MutableList<Factory<ExternalRecordProvider>> = mutableListOf()
        /**
         * Sets, so the same feature or telemetry event added twice is kept once.
         */
        internal val tripFeatures: MutableSet<Feature> = mutableSetOf()
        internal val tripTelemetry: MutableSet<TelemetryEvent> = mutableSetOf()

        /**
         * Add [ExternalMonitor] to trip manager.
         */
        fun addTripDetectors(vararg monitors: ExternalMonitor): Builder =
                addTripDetectors(monitors.asList())

        /**
         * Add all external monitors to trip manager.
         */
        fun addTripDetectors(monitors: Collection<ExternalMonitor>): Builder {
            tripMonitors.addAll(monitors)
            return this
        }

        /**
         * Add [ExternalRecordProvider] to trip manager.
         */
        fun addTripProviders(vararg providers: ExternalRecordProvider): Builder =
                addTripProviders(providers.asList())

        /**
         * Add all external record providers to trip manager.
         */
        fun addTripProviders(providers: Collection<ExternalRecordProvider>): Builder {
            // Each provider is wrapped so that the trip manager receives a Factory for it.
            providers.forEach { tripProviders.add(ProviderFactory(it)) }
            return this
        }

        /**
         * Set the features required by trip manager.
         */
        fun setTripFeatures(vararg features: Feature): Builder =
                setTripFeatures(features.asList())

        /**
         * Set all features required by trip manager.
         */
        fun setTripFeatures(features: Collection<Feature>): Builder {
            // Adds to the features set earlier rather than replacing them; repeated calls build a
            // union.
            tripFeatures.addAll(features)
            return this
        }

        /**
         * Set the telemetry required by trip manager.
         */
        fun setTripTelemetry(vararg telemetry: TelemetryEvent): Builder =
                setTripTelemetry(telemetry.asList())

        /**
         * Set all telemetry required by trip manager.
         */
        fun setTripTelemetry(telemetry: Collection<TelemetryEvent>): Builder {
            tripTelemetry.addAll(telemetry)
            return this
        }

        /**
         * Set [TripNotificationFactory] the trip manager will use to show a persistent notification when active.
         */
        fun setTripNotification(notificationFactory: TripNotificationFactory): Builder {
            tripNotificationFactory = notificationFactory
            return this
        }

        /**
         * Set whether the trip data files should be uploaded over On WiFi only or both WiFi
         * and cellular service.  Defaults to false (both WiFi and cellular).
         */
        fun setUploadWiFiOnly(isUploadWiFiOnly: Boolean): Builder {
            this.isUploadWiFiOnly = isUploadWiFiOnly
            return this
        }

        /**
         * Set a [TripStatusListener] to be notified of status updates from the Trip Manager
         */
        fun setTripStatusListener(tripStatusListener: TripStatusListener): Builder {
            this.tripStatusListener = tripStatusListener
            return this
        }

        /**
         * Generic so that make() returns the provider's own type.
         */
        private class ProviderFactory<T : ExternalRecordProvider>(
                val recordProvider: T) :
                Factory<T> {

            /**
             * Returns the same instance on every call; no new provider is created.
             */
            override fun make(): T = recordProvider
        }
    }

    /**
     * Set mocks.
     */
    internal fun setMocks(tripManager: GtaManagerWrapper, uploader: Uploader) {
        // Assigning these lateinit properties makes a later initializeTripManager call throw.
        this.tripManager = tripManager
        this.uploader = uploader
    }

    // region Interface Methods

    /**
     * Initialize the Trip Manager. This method uses a [Builder] to configure the Trip Manager
     * initial properties prior to activation. [initializeTripManager] must be called prior to
     * calling [enableTripManager] or using other class methods.
     */
    override fun initializeTripManager(application: Application, identity: Identity?, builder: Builder) {
        // lateinit state is the only guard, so a call after setMocks also throws.
        @Suppress("SENSELESS_COMPARISON")
        if (::tripManager.isInitialized) {
            // Ensure that initializeTripManager() is only called once
            Log.e(LOG_TAG, "Attempt to re-initialize DsTripManager, throwing exception")
            throw IllegalStateException("DsTripManager must only be initialized once from Application.onCreate()")
        } else {
            // With a null identity the uploader gets no upload service.
            uploader = FileUploader.initialize(application, builder.isUploadWiFiOnly,
                    identity?.let { UploadService(it) },
            )

            // Registered before the restore below so that the listener sees the first reported
            // status.
            builder.tripStatusListener?.let { listeners.add(it) }

            tripManager = TripManager(
                    builder.tripTelemetry,
                    builder.tripProviders,
                    builder.tripNotificationFactory,
                    builder.tripFeatures
            )

            builder.tripMonitors.forEach { tripManager.addMonitor(it) }

            // Callback from GTA through DsTripManager to notify of status updates
            tripManager.tripStatusCallback = Callback { status ->
                reportStatus(currentTripState,
                        status = status ?: Status.Success())
            }

            // If this system already had Trip Manager previously enabled, make it active.
            if (ImsPreferences.getBoolean(application, TRIP_ENABLED_PREF, false)) {
                // Restores the enabled state persisted under TRIP_ENABLED_PREF. It runs after
                // uploader, listeners and tripManager are set because enableTripManager uses all
                // three, so the builder's listener receives the restored ENABLED update.
                enableTripManager(application, identity?.let { UploadService(it) })
            }

            // The result value is ignored. Pending files are uploaded only if DsRecordingPhone
            // reports the device as active once the lookup completes.
            DsRecordingPhone.getDeviceStatus(identity, ResultCallback { _ ->
                if (DsRecordingPhone.isDeviceActive()) {
                    uploader.upload()
                }
            })
        }
    }

    /**
     * Reading this before initializeTripManager or setMocks throws
     * UninitializedPropertyAccessException, because both backing properties are lateinit.
     */
    override val tripManagerStatus: DsTripStatus
        get() = DsTripStatus(tripManager, uploader, currentTripState)

    override fun addTripStatusListener(tripStatusListener: TripStatusListener) {
        // Duplicates are not checked, so a listener added twice is notified twice per update.
        listeners.add(tripStatusListener)
    }

    override fun removeTripStatusListener(tripStatusListener: TripStatusListener) {
        // Removes only the first matching registration.
        listeners.remove(tripStatusListener)
    }

    override fun enableTripManager(context: Context, identity: Identity) {
        // This path always supplies an upload service, unlike the restore in
        // initializeTripManager.
        enableTripManager(context, UploadService(identity))
    }

    // Deferred from enableTripManager(Context, Identity) for test via injected UploadService
    internal fun enableTripManager(context: Context, uploadService: UploadService?) {
        Log.i(LOG_TAG, "Enable Trip Manager")
        ImsPreferences.putBoolean(context, TRIP_ENABLED_PREF, true)

        // The uploader is reset and re-initialized with its current WiFi-only setting but the new
        // upload service. Pending files are then uploaded straight away.
        uploader.disable()
        uploader.initialize(context, uploader.isUploadWiFiOnly, uploadService)
        uploader.upload()

        // Only make underlying GTA calls if not already active
        if (currentTripState != STARTED) {
            // Ensure GTA stop before new start
            tripManager.disable(context)

            // The application context outlives any Activity context that callers may pass in.
            tripManager.enable(context.applicationContext,
                    tripStartCallback = { time ->
                        reportStatus(STARTED, time.time)
                    },
                    tripEndCallback = { time ->
                        reportStatus(STOPPED, time.time)
                    },
                    tripDataCallback = { data ->
                        // Write contents of GTA data to driving-mode-file.
                        TripFileWriter.writeTripData(data,
                                inject<Directories>(),
                                inject<DeviceIdentifier>()
                        )

                        // Upload the written trip file
                        uploader.upload()
                    }
            )
        }
        // Not reported while a trip is STARTED, so the trip keeps its state and a later enable call
        // still leaves detection running.
        if (currentTripState != STARTED) reportStatus(ENABLED)
    }

    override fun disableTripManager(context: Context, deleteTripFiles: Boolean) {
        Log.i(LOG_TAG, "Disable Trip Manager")
        ImsPreferences.putBoolean(context, TRIP_ENABLED_PREF, false)

        // The persisted flag is cleared first, so the next initializeTripManager will not
        // re-enable the manager.
        tripManager.disable(context.applicationContext)

        if (deleteTripFiles) {
            // Disable pending uploads, then delete trip files
            uploader.disable()
            uploader.delete()
        }
        // DISABLED is reported whether or not trip files were deleted.
        reportStatus(DISABLED)
    }

    override var isUploadWiFiOnly: Boolean
        get() = uploader.isUploadWiFiOnly
        set(value) {
            uploader.isUploadWiFiOnly = value
        }


    // endregion

    // region GTA Methods

    /**
     * Start new trip without detection.
     */
    override fun startTrip(context: Context, timestamp: Long, mode: String?) {
        // No status is reported here; state changes arrive through the callbacks registered in
        // enableTripManager.
        tripManager.startTrip(context.applicationContext, timestamp, mode)
    }

    /**
     * Stop active trip without detection.
     */
    override fun stopTrip(context: Context, timestamp: Long, mode: String?) {
        tripManager.stopTrip(context.applicationContext, timestamp, mode)
    }

    /**
     * Return internal reference to GTA manager.
     */
    @Deprecated(message = "Use only to implement deprecated BluetoothManager methods")
    internal fun getDeprecatedTripManagerAccess() = tripManager

    // endregion

    // region Status Reporting

    fun reportStatus(
            tripState: TripState,
            timestamp: Long = 0,
            status: Status = Status.Success()) {
        // Cache the last reported TripState
        currentTripState = tripState

        // A timestamp of 0 means "now", so a caller cannot report an event at epoch 0; any other
        // value is passed through as given.
        val time = if (timestamp == 0L) TimeKeeper.timeTracker.currentTimeMillis() else timestamp

        // Notify registered clients of updated trip status, supplying updated detail in case it's wanted
        listeners.forEach { it.onTripStatusUpdate(DsTripStatus(tripManager, uploader,
                tripState, time, status)) }
    }

    // Looks up an instance of T in the common container, then in its parents
    private inline fun <reified T> inject(): T {
        val common = Container.common
        // canonicalName is null for anonymous and local classes, so the class's toString is used
        // as the key instead.
        val name = T::class.java.canonicalName ?: T::class.java.toString()
        var container: Container? = common
        while (container != null) {
            @Suppress("UNCHECKED_CAST")
            val function = container.injections[name] as ((Container, List<Any>) -> Any?)?
            val value = function?.invoke(common, emptyList()) as? T
            if (value != null) {
                return value
            }
            container = container.parent
        }
        // Reached when neither the common container nor any of its parents yields a T.
        throw InjectionException.UNDEFINED
    }

    // endregion

    // region Public Interfaces

    /**
     * Call-back method that gets called on trip status change.
     */
    interface TripStatusListener {
        fun onTripStatusUpdate(tripStatus: DsTripStatus)
    }

    // endregion
}
