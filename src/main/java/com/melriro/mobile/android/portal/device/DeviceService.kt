/*
 * Fetches, activates and deactivates this installation's device record on the portal. Each call
 * reads the DeviceIdentifier's current value when it runs and builds the matching DeviceComposer
 * route. It then hands the route to SerializableService, which maps the response map into a Device
 * for the callback. Fetch uses getResource, while activate and deactivate use post. Each method
 * returns the Request created by SerializableService.
 */
package com.melriro.mobile.android.portal.device

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.DeviceIdentifier
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.portal
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.trip.DeviceComposer

class DeviceService(
        identity: Identity,
        private val deviceIdentifier: DeviceIdentifier,
        portalDetailsResolver: PortalDetailsResolver,
        requestManager: RequestManager):
        SerializableService(identity, portalDetailsResolver, requestManager) {

        // Resolves the dependencies from the portal container
        constructor(identity: Identity): this(
                identity,
                Container.portal.inject(),
                Container.portal.inject(),
                Container.portal.inject()
        )

        // Retrieve a device with the current identifier
        fun fetch(callback: ResultCallback<Device>): Request {
                // The service reads current on every call rather than keeping a copy, so each
                // request uses the identifier's value at that moment.
                return getResource(DeviceComposer.RESOURCE(deviceIdentifier.current), { Device(it) }, callback)
        }

        /**
         * Activates the device identified by the current identifier using the given activation mode.
         */
        fun activate(activationMode: ActivationMode, callback: ResultCallback<Device>): Request {
                return post(DeviceComposer.ACTIVATE(deviceIdentifier.current, activationMode), { Device(it) }, callback)
        }

        fun deactivate(callback: ResultCallback<Device>): Request {
                // Deactivation also answers with a device map and parses it the same way as fetch.
                return post(DeviceComposer.DEACTIVATE(deviceIdentifier.current), { Device(it) }, callback)
        }

        /**
         * Only activate uses this type, and it forwards the chosen value to
         * DeviceComposer.ACTIVATE.
         */
        enum class ActivationMode {
                ACTIVATE,

                ACTIVATE_LIMIT_ONE,

                ACTIVATE_ONLY_IF_NO_ACTIVE_DEVICE
        }
}
