/*
 * Wraps a decoded response map and exposes its "userId" entry as the activation's id.
 */
package com.melriro.mobile.android.portal.user

import com.melriro.mobile.android.portal.serializer.SerializerProperty

class Activation(map: Map<String, Any>) {

    @SerializerProperty(required = true, value = "userId")
    val id: String = map["userId"] as String

}
