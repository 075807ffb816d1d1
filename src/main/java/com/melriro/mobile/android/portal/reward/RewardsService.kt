package com.melriro.mobile.android.portal.reward

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.portal

class RewardsService: SerializableService {
    internal constructor(identity: Identity, portalDetailsResolver: PortalDetailsResolver, requestManager: RequestManager) : super(identity, portalDetailsResolver, requestManager)

    /**
     * Resolves the resolver and request manager from the portal container and throws
     * InjectionException.UNDEFINED if either cannot be found.
     */
    constructor(identity: Identity) : this(identity, lookup(), lookup())

    /**
     * Retrieve the token
     *
     * @param callback The `ResultCallback` response handler
     *
     * @return A `Request` object that can be used to manage the network call
     */
    fun fetchToken(callback: ResultCallback<RewardToken>): Request {
        return getResource(RewardsComposer(), { RewardToken(it) }, callback)
    }

    companion object {
        private inline fun <reified T : Any> lookup(): T {
            // Injection key: the canonical class name, falling back to toString()
            val descriptor = T::class.java.canonicalName ?: T::class.java.toString()

            // The search starts at the portal container. Each factory is passed the portal itself,
            // not the container being searched, along with an empty argument list.
            val portal = Container.portal
            var container: Container? = portal

            // Walk up the container hierarchy until a factory yields an instance of T
            while (container != null) {
                val function = container.injections[descriptor]
                // If a factory returns something other than T, the safe cast discards it and the
                // search moves on to the parent instead of failing here.
                val service = function?.invoke(portal, listOf<Any?>()) as? T
                if (service != null) {
                    return service
                }

                container = container.parent
            }

            // This is reached only when no container, up to the root, yields a T.
            throw InjectionException.UNDEFINED
        }
    }
}
