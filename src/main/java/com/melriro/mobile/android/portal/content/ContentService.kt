/*
 * Fetches localized text for a content key through the SerializableService request flow. Both
 * fetch overloads end in getResource with a ContentComposer, and the response map is turned into a
 * Content for the callback. The Context overload first turns the device's configured locales into
 * language tags. The other overload lets the caller pass tags directly.
 */
package com.melriro.mobile.android.portal.content

import android.content.Context

import androidx.core.os.ConfigurationCompat

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.portal
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService

class ContentService(
        identity: Identity,
        portalDetailsResolver: PortalDetailsResolver,
        requestManager: RequestManager
): SerializableService(identity, portalDetailsResolver, requestManager) {

    // Resolves the resolver and request manager from the portal container
    constructor(identity: Identity): this(identity, Container.portal.inject(), Container.portal.inject())

    fun fetch(contentKey: Key, languageTags: String?, callback: ResultCallback<Content>): Request {
        // The key's contentKey becomes the last path segment, and null languageTags leaves out the
        // Accept-Language header.
        return getResource(ContentComposer(contentKey.contentKey, languageTags), { Content(it) }, callback)
    }

    fun fetch(contentKey: Key, context: Context, callback: ResultCallback<Content>): Request {
        // The locales become a comma-separated tag list in preference order, for example
        // "en-US,fr-FR".
        return fetch(contentKey,
                ConfigurationCompat.getLocales(context.resources.configuration).toLanguageTags(),
                callback)
    }
}
