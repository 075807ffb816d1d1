/*
 * Fetches a user's discount by handing a DiscountComposer and a map-to-Discount factory to the
 * inherited getResource. The identity-only constructor resolves its PortalDetailsResolver and
 * RequestManager through findInjection while the object is being built, so both must already be
 * registered in the portal container chain or construction throws.
 */
package com.melriro.mobile.android.portal.discount

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.portal

/**
 * Provides access to the discount calculation data for a user on the portal.
 */
class DiscountService(
    identity: Identity,
    portalDetailsResolver: PortalDetailsResolver,
    requestManager: RequestManager
) :
    SerializableService(identity, portalDetailsResolver, requestManager) {

    companion object {
        /**
         * Starts at Container.portal and moves through each parent, looking up the provider
         * registered under the type's canonical name, or under toString for types without one.
         * Each provider is invoked with the portal container and an empty argument list, and the
         * first result of the requested type is returned. If no container yields one,
         * InjectionException.UNDEFINED is thrown.
         */
        private fun <T : Any> findInjection(type: Class<T>): T {
            val portalContainer = Container.portal
            val name = type.canonicalName ?: type.toString()

            var container: Container? = portalContainer
            while (container != null) {
                val provider = container.injections[name]
                // A missing provider or a result of the wrong type does not stop the search; the
                // loop simply moves on to the parent container.
                val value = provider?.invoke(portalContainer, listOf<Any>())
                (if (type.isInstance(value)) type.cast(value) else null)?.let {
                    return it
                }
                container = container.parent
            }

            throw InjectionException.UNDEFINED
        }
    }

    @Suppress("UNCHECKED_CAST")
    constructor(identity: Identity) : this(
        identity,
        findInjection(PortalDetailsResolver::class.java),
        findInjection(RequestManager::class.java)
    )

    /**
     * The set of supported expansions that can be fetched for a discount.
     */
    enum class Expansion {
        SCORES
    }

    /**
     * Fetches the discount for the identifiable service user.
     */
    fun fetchDiscount(
        expansions: Set<Expansion> = setOf(),
        callback: ResultCallback<Discount?>
    ): Request {
        // The default empty expansions set adds no expand parameter.
        return getResource(DiscountComposer(expansions), { map -> Discount(map) }, callback)
    }
}
