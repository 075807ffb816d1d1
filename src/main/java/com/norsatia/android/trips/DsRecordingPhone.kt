package com.norsatia.android.trips

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.DeviceIdentifier
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Result
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.common.common
import com.melriro.mobile.android.portal.device.Device
import com.melriro.mobile.android.portal.device.DeviceService

object DsRecordingPhone {

    /**
     * Holds the device from the last activate or fetch result and is cleared by deactivate; null
     * means status unknown.
     */
    internal var currentDevice: Device? = null

    /**
     * Activates recording for this phone using the specified activation mode.
     *
     * @param activationMode the activation mode
     * @param identity       the users identity
     * @param callback       the callback with the results
     */
    fun activateDevice(identity: Identity?, activationMode: DeviceService.ActivationMode, callback: ResultCallback<Device>) {
        // With a null identity nothing is requested and the callback is never called.
        identity?.let {
            DeviceService(it).activate(activationMode,
                object : ResultCallback<Device> {
                    override fun execute(isActive: Result<Device>) {
                        // The result's value replaces the cache even when it is null.
                        currentDevice = isActive.value
                        callback.execute(isActive)

                    }
                })
        }
    }

    /**
     * Gets the status of this phone from the server.
     *
     * @param identity the users identity
     * @param callback the callback with the results
     */
    fun getDeviceStatus(identity: Identity?, callback: ResultCallback<Device>) {
        identity?.let {
            DeviceService(identity).fetch(object : ResultCallback<Device> {
                override fun execute(registered: Result<Device>) {
                    currentDevice = registered.value
                    callback.execute(registered)
                }
            })
        }
    }

    /**
     * Gets if recording is enabled on this phone.
     *
     * @return true if recording enabled or false if not or not known
     */
    fun isDeviceActive() = this.currentDevice?.dataCollectionIsActive ?: false

    /**
     * Disables recording for this device on the server
     *
     * @param identity the users identity
     */
    fun disableDevice(identity: Identity?) {
        identity?.let {
            DeviceService(identity).deactivate(
                object : ResultCallback<Device> {
                    override fun execute(registered: Result<Device>) {
                       // Cleared whatever the outcome of the deactivate request.
                       currentDevice = null
                    }

                })
        }
    }

    /**
     * Walks the common container and its parents; the first DeviceIdentifier found wins, and
     * InjectionException.UNDEFINED is thrown when none is registered.
     */
    fun getDeviceId(): DeviceIdentifier {
        val common = Container.common
        // canonicalName is null only for local or anonymous classes, so toString serves as the
        // fallback key.
        val key = DeviceIdentifier::class.java.canonicalName ?: DeviceIdentifier::class.java.toString()
        // Look the identifier up in the common container and then in its parents
        var container: Container? = common
        while (container != null) {
            // Each factory is given the common container even when found in a parent; a result of
            // another type is skipped.
            val identifier = container.injections[key]?.invoke(common, emptyList<Any>()) as? DeviceIdentifier
            if (identifier != null) {
                return identifier
            }
            container = container.parent
        }
        throw InjectionException.UNDEFINED
    }
}
