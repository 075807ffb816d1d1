/*
 * Collects records into a single Trip from three kinds of source: Provider objects that call back
 * into dataUpdated, RecordProvider flows collected on an IO coroutine scope, and
 * ExternalRecordProvider callbacks that are dropped unless recording. start wires up every source,
 * and stop tears them down in the same grouping and cancels flow collection. stop then runs
 * PostProcessor over the trip, optionally persists it through DataPersistor, and returns it. The
 * same Trip instance, with its id fixed at construction, is kept for the recorder's lifetime.
 */
package com.melriro.mobile.android.tripdetection

import android.content.Context
import com.norsatia.android.log.Log
import com.norsatia.android.provider.RecordProvider
import com.norsatia.android.provider.Recordable
import com.norsatia.android.timekeeper.TimeKeeper
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class TripRecorder @JvmOverloads constructor(
        context: Context,
        protected val mConfiguration: Configuration,
        dataPersistor: DataPersistor? = null,
) : ProviderListener {
    protected var mInternalTripCallbacks: InternalTripLifeCycleCallbacks? = null
    internal val recordProviders = mutableListOf<RecordProvider>()
    private var recordProviderJob: Job? = null
    /**
     * Only the external-provider callback checks this flag; Provider and RecordProvider records go
     * straight into the trip.
     */
    private var state = State.NOT_RECORDING
    /**
     * Lazy, so the IO scope is only created on the first start.
     */
    private val scope =
            lazy {
                CoroutineScope(Dispatchers.IO)
            }

    fun setInternalTripLifeCycleCallbacks(callbacks: InternalTripLifeCycleCallbacks) {
        mInternalTripCallbacks = callbacks
    }

    fun addProvider(provider: Provider) {
        providers.add(provider)
    }

    fun addRecordProvider(recordProvider: RecordProvider) {
        recordProviders.add(recordProvider)
    }


    private enum class State {
        RECORDING,
        NOT_RECORDING
    }

    /**
     * The id is built once, from the configured uuid and the clock at construction time, not at
     * start.
     */
    val recordingTrip: Trip = Trip().apply { tripId = generateTripId() }
    val providers = ArrayList<Provider>()
    protected var mDataPersistor: DataPersistor? = dataPersistor
    /**
     * Each factory's make() runs once here, so the same external provider instances are enabled
     * and disabled on every start/stop cycle.
     */
    private val mExternalProviders: List<ExternalRecordProvider> =
            mConfiguration.externalRecordProviders.map { it.make() }

    fun start(timestamp: Long) {
        state = State.RECORDING
        for (i in 0 until providers.size) {
            val provider = providers[i]
            provider.setProviderListener(this)
            provider.start()
        }

        for (provider in mExternalProviders) {
            listen(provider)
        }

        // Record providers are collected side by side on the IO scope
        recordProviderJob = scope.value.launch {
            // Each provider is collected in its own child coroutine, so a never-ending flow does
            // not hold back the others.
            for (provider in recordProviders) {
                launch {
                    provider.subscribeToRecords().collect {
                        recordingTrip.addRecord(it)
                    }
                }
            }
        }
    }

    fun stop(timestamp: Long): Trip {
        state = State.NOT_RECORDING
        for (i in 0 until providers.size) {
            val provider = providers[i]
            provider.stop()
            provider.setProviderListener(null)
        }
        // Cancelling the parent job also cancels every child collector launched in start; records
        // already added remain in the trip.
        recordProviderJob?.cancel()
        recordProviderJob = null

        for (provider in mExternalProviders) {
            ignore(provider)
        }

        // Post-processing runs before persistence, so the saved file holds the processed trip.
        val postProcessor = PostProcessor(mConfiguration, recordingTrip)
        postProcessor.postProcess()

        if (mConfiguration.persistTripOnDisk) {
            log.d("Persisting trip to file")
            try {
                // With no persistor both calls are skipped silently. If open throws, persist is
                // not reached and the error is only logged; the trip is still returned either way.
                mDataPersistor?.apply {
                    open(String.format(Locale.US, "gta_persisted_file_%s", recordingTrip.tripId))
                }
                mDataPersistor?.persist(recordingTrip)
            } catch (e: Exception) {
                log.e("An error occurred when trying to save the trip to disk: " + e.message)
            }
        } else {
            log.d("Persisting trip disabled, skipping")
        }

        return recordingTrip
    }

    fun onTripStarted() {
        for (provider in mExternalProviders) {
            provider.onTripStarted(recordingTrip.tripStartTime)
        }
    }

    override fun dataUpdated(record: Recordable) {
        recordingTrip.addRecord(record)
        val s = String.format(Locale.US, "Rec: %d %s", record.getRecordType(), record.getPayload())
        Log.d("TripRecorder", s)
    }

    fun setTransportMode(transportMode: Trip.TransportMode): Boolean {
        recordingTrip.setTransportMode(transportMode)
        return true
    }

    fun getTripId(): String = recordingTrip.tripId

    /**
     * For example, uuid "abc" at time 1000 gives "abc_1000_3.csv".
     */
    fun generateTripId(): String {
        val uuid = mConfiguration.uuid
        val utcTimeMillis = TimeKeeper.timeTracker.currentTimeMillis()
        val version = "3"
        return String.format(Locale.US, "%s_%d_%s.csv", uuid, utcTimeMillis, version)
    }

    private fun listen(provider: ExternalRecordProvider) {
        provider.add(object : ExternalRecordCallback {
            override fun provide(externalRecord: ExternalRecord) {
                // Records delivered while not recording, such as before start or between disable
                // and callback removal, are discarded here.
                if (state == State.RECORDING) {
                    dataUpdated(externalRecord)
                }
            }
        })
        provider.enable()
    }

    private fun ignore(provider: ExternalRecordProvider) {
        provider.disable()
        provider.removeCallback()
    }
}
