package com.melriro.mobile.android.portal.location

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.portal

/**
 * Location Service
 */
class LocationService : SerializableService {
    /**
     * @see SerializableService.constructor
     */
    constructor(
        identity: Identity,
        portalDetailsResolver: PortalDetailsResolver,
        requestManager: RequestManager
    ) : super(
        identity,
        portalDetailsResolver,
        requestManager
    )

    /**
     * Resolves the portal details resolver and the request manager from the portal container.
     */
    constructor(identity: Identity) : this(
        identity,
        Container.portal.resolve(),
        Container.portal.resolve()
    )

    /**
     * Fetch the last known location
     *
     * @param callback the completion handler
     */
    fun fetchLastKnownLocation(
        callback: ResultCallback<Location>
    ): Request = getResource(
        urlComposer = LocationComposer(),
        serializer = ::Location,
        callback = callback
    )
}
