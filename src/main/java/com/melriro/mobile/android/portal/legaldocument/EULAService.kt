package com.melriro.mobile.android.portal.legaldocument

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.portal

/**
 * EULA Service
 */
class EULAService : SerializableService {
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
     * Submit EULA consent.
     *
     * @param consentValue consent value
     * @param callback The call back method
     */
    fun submitEULAConsent(
        consentValue: String,
        callback: ResultCallback<Unit>
    ): Request = post(
        urlComposer = EULAComposer(consentValue),
        serializer = {},
        callback = callback
    )
}
