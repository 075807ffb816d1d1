/*
 * Converts between String and java.net.URL both ways, and yields null for any other input; an
 * unparseable string makes URL throw MalformedURLException.
 */
package com.melriro.mobile.android.portal.serializer

import java.net.URL

internal class URLTransformer : Transformer {
    override fun transformFromJSON(value: Any?): Any? {
        return when (value) {
            is String -> URL(value)
            else -> null
        }
    }

    override fun transformToJSON(value: Any?): Any? {
        return when (value) {
            is URL -> value.toString()
            else -> null
        }
    }
}
