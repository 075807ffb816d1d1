/*
 * Fetches one vehicle or a list of vehicles for an identity through the inherited getResource and
 * getCollection calls. A VehicleResourceComposer supplies the path and query, and each response
 * item is turned into a Vehicle. The short constructor takes its PortalDetailsResolver and
 * RequestManager from the dependency container, so it throws InjectionException if either is not
 * registered. The fetch overloads without an expansion set ask for USERS_BY_ROLE, which fills the
 * owner and operator ids.
 */
package com.melriro.mobile.android.portal.vehicle

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.portal

class VehicleService(identity: Identity,
                     vehicleId: String?,
                     portalDetailsResolver: PortalDetailsResolver,
                     requestManager: RequestManager)
    : SerializableService(identity, portalDetailsResolver, requestManager) {

    /**
     * Both dependencies are resolved here, at construction, and the constructor throws
     * InjectionException if either cannot be found.
     */
    constructor(identity: Identity, vehicleId: String? = null)
            : this(identity, vehicleId, resolvePortalDetailsResolver(), resolveRequestManager())

    /**
     * Fields to be expanded in the response
     */
    enum class Expansion(val code: String) {
        USERS_BY_ROLE("usersByRole"),
        HEALTH("health"),
        DEVICES("devices")
    }

    fun fetchVehicle(vehicleId: String, callback: com.melriro.mobile.android.common.ResultCallback<Vehicle>): Request {
        // Requests USERS_BY_ROLE by default, so the returned Vehicle has ownerIds and operatorIds
        // populated when the server sends them.
        return fetchVehicle(vehicleId, setOf(Expansion.USERS_BY_ROLE), callback)
    }

    fun fetchVehicle(vehicleId: String, expansions: Set<Expansion>, callback: com.melriro.mobile.android.common.ResultCallback<Vehicle>): Request {
        val resource = VehicleResourceComposer(vehicleId, expansions)
        return getResource(resource, { Vehicle(it) }, callback)
    }

    @JvmOverloads
    fun fetchVehicles(vehicleId: String? = null, callback: com.melriro.mobile.android.common.ResultCallback<List<Vehicle>>): Request {
        return fetchVehicles(vehicleId, setOf(Expansion.USERS_BY_ROLE), callback)
    }

    @JvmOverloads
    fun fetchVehicles(vehicleId: String? = null, expansions: Set<Expansion>, callback: com.melriro.mobile.android.common.ResultCallback<List<Vehicle>>): Request {
        val resource = VehicleResourceComposer(vehicleId, expansions)
        return getCollection(resource, { Vehicle(it) }, callback)
    }

    companion object {

        /**
         * Objects that require DI
         */

        @JvmSynthetic
        @Throws(InjectionException::class)
        private fun resolvePortalDetailsResolver(): PortalDetailsResolver {
            return resolve(PortalDetailsResolver::class.java)
        }

        @JvmSynthetic
        @Throws(InjectionException::class)
        private fun resolveRequestManager(): RequestManager {
            return resolve(RequestManager::class.java)
        }

        /**
         * Looks the type up in the portal container, then in its parents.
         */
        @Throws(InjectionException::class)
        private fun <T> resolve(type: Class<T>): T {
            // Starts at the portal container and walks up the parent chain until an injection
            // yields an instance of the requested type.
            val portal = Container.portal
            // canonicalName is null for local and anonymous classes, so toString is used as the
            // registry key for those.
            val name = type.canonicalName ?: type.toString()
            var container: Container? = portal
            while (container != null) {
                // Each factory is called with the portal container, not the container currently
                // being searched, and with no arguments. A factory that returns the wrong type is
                // skipped and the search moves to the parent.
                val injection = container.injections[name] as ((Container, List<Any>) -> Any?)?
                val instance = injection?.invoke(portal, emptyList())
                if (type.isInstance(instance)) {
                    return type.cast(instance)
                }
                container = container.parent
            }
            // This is reached only when no container in the chain produced a matching instance.
            throw InjectionException.UNDEFINED
        }
    }
}
