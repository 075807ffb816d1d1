/*
 * Wraps the "body" string of a response map; a missing or non-string body throws during
 * construction.
 */
package com.melriro.mobile.android.portal.content

import com.melriro.mobile.android.portal.serializer.SerializerProperty

import java.io.Serializable

class Content(map: Map<String, Any?>): Serializable {
    @SerializerProperty("body")
    var body = map["body"] as String
        private set
}
