package com.melriro.mobile.android.portal.legaldocument

import com.melriro.mobile.android.portal.serializer.SerializerProperty

import java.io.Serializable

/**
 * EULA Response object
 */
class EULAResponse(
    map: Map<String, Any?>
) : Serializable {
    /**
     * Message Key
     */
    @SerializerProperty("messageKey")
    val messageKey = map["messageKey"] as? String

    /**
     * Resolved Message
     */
    @SerializerProperty("resolvedMessage")
    val resolvedMessage = map["resolvedMessage"] as? String
}
