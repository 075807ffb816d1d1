/*
 * Sends account activation requests to the portal. The primary constructor takes its collaborators
 * directly. The identity-only constructor instead looks each one up through the companion's inject
 * and builds an unauthenticated portal-details resolver. activate packs the caller's activation
 * id, code and email into an ActivationResourceComposer, together with the identity's external
 * reference ID and the current device identifier. It hands that composer to the inherited post and
 * turns the response map into an Activation for the callback.
 */
package com.melriro.mobile.android.portal.user

import android.net.ConnectivityManager

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.DeviceIdentifier
import com.melriro.mobile.android.common.EndpointResolver
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.URLComposer
import com.melriro.mobile.android.portal.UnauthenticatedPortalDetailResolver
import com.melriro.mobile.android.portal.portal

class ActivationService(
    val identity: Identity,
    portalDetailsResolver: PortalDetailsResolver,
    requestManager: RequestManager,
    private val deviceIdentifier: DeviceIdentifier
) : SerializableService(identity, portalDetailsResolver, requestManager) {

    companion object {
        // Walks up from the portal container until an injection of the requested type is found
        private fun <T : Any> inject(id: Class<T>): T =
            Container.portal.let {
                // The sequence runs from the portal container through each parent until one is
                // null. Each container's factory is looked up by canonical name, or by toString
                // for classes that lack one. A factory is always invoked with the portal container
                // and an empty argument list, even when it is found in an ancestor. Results of the
                // wrong type are dropped, and the first match wins.
                generateSequence(it) { container ->
                    container.parent
                }.mapNotNull { container ->
                    (container.injections[id.canonicalName ?: id.toString()] as ((Container, List<Any>) -> Any?)?)
                        ?.invoke(it, arrayOf<Any>().asList())
                        ?.takeIf(id::isInstance)
                        ?.let(id::cast)
                }.firstOrNull() ?: throw InjectionException.UNDEFINED
            }
    }

    /**
     * Any dependency not found in the container chain makes its inject throw
     * InjectionException.UNDEFINED while the service is being built.
     */
    constructor(identity: Identity) : this(
        identity,
        UnauthenticatedPortalDetailResolver(
            inject(EndpointResolver::class.java),
            inject(ConnectivityManager::class.java)
        ),
        inject(RequestManager::class.java),
        inject(DeviceIdentifier::class.java)
    )

    fun activate(
        activationId: String,
        activationCode: String,
        emailAddress: String,
        callback: ResultCallback<Activation>
    ): Request {
        // The identity's externalReferenceID becomes the accountId query value, and
        // deviceIdentifier.current becomes phoneIdentifier.
        return post(
            ActivationResourceComposer(
                activationId,
                activationCode,
                emailAddress,
                identity.externalReferenceID,
                deviceIdentifier.current
            ),
            { Activation(it) },
            callback
        )
    }

}
