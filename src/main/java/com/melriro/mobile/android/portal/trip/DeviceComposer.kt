/*
 * Builds the path and query for requests on one of a user's devices. The companion's three
 * factories are the only way to create one, and each fixes the request type. All three share one
 * path and differ only in the query.
 */
package com.melriro.mobile.android.portal.trip

import com.melriro.mobile.android.portal.URLComposer
import com.melriro.mobile.android.portal.device.DeviceService

/**
 * activationMode stays null unless the instance is built through ACTIVATE.
 */
internal class DeviceComposer private constructor(private val requestType: RequestType, private val deviceIdentifier: String, val activationMode: DeviceService.ActivationMode? = null) : URLComposer {
    private enum class RequestType {
        ACTIVATE,
        DEACTIVATE,
        RESOURCE
    }

    override fun createPath(userID: String): String = "users/$userID/devices/$deviceIdentifier"
    override val query: String?
        get() {
            return when (requestType) {
                RequestType.ACTIVATE -> {
                    // Only ACTIVATE reads activationMode. For example, ACTIVATE("abc",
                    // ACTIVATE_LIMIT_ONE) gives the path users/<id>/devices/abc and the query
                    // action=activateLimitOne, while any other mode gives a null query.
                    when (activationMode) {
                        DeviceService.ActivationMode.ACTIVATE -> "action=activate"
                        DeviceService.ActivationMode.ACTIVATE_LIMIT_ONE -> "action=activateLimitOne"
                        DeviceService.ActivationMode.ACTIVATE_ONLY_IF_NO_ACTIVE_DEVICE -> "action=activateOnlyIfNoActiveDevice"
                        else -> null
                    }
                }

                RequestType.DEACTIVATE -> "action=deactivate"
                // RESOURCE sends the bare device path with no query.
                RequestType.RESOURCE -> null
            }
        }

    companion object {
        fun ACTIVATE(deviceIdentifier: String, activationMode: DeviceService.ActivationMode) = DeviceComposer(RequestType.ACTIVATE,
            deviceIdentifier,
            activationMode
        )

        fun DEACTIVATE(deviceIdentifier: String) = DeviceComposer(RequestType.DEACTIVATE, deviceIdentifier)

        fun RESOURCE(deviceIdentifier: String) = DeviceComposer(RequestType.RESOURCE, deviceIdentifier)
    }
}
