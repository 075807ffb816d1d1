package com.melriro.mobile.android.portal.subscription

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.portal

/**
 * This class provides functionality to access and manage subscription resources belonging to the current user.
 */
class SubscriptionsService : SerializableService {
    constructor(identity: Identity,
                portalDetailsResolver: PortalDetailsResolver,
                requestManager: RequestManager
    ) : super(identity, portalDetailsResolver, requestManager)

    /**
     * Resolves the portal details resolver and request manager from Container.portal. The
     * three-argument constructor lets callers supply their own.
     */
    constructor(identity: Identity) : this(identity, Container.portal.resolve(), Container.portal.resolve())

    /**
     * This function fetches a list of subscriptions associated with the current user.
     * @return The `Request` object associated with the operation.
     */
    fun fetch(callback: ResultCallback<List<Subscription>>): Request {
        // Each collection element is built with Subscription(it), so an element lacking any field
        // makes that constructor throw.
        return this.getCollection(
            urlComposer = SubscriptionsComposer(),
            serializer = {Subscription(it)},
            callback = callback
        )
    }
}
