package com.melriro.mobile.android.portal.serializer

/**
 * Converts a value between its JSON form and its model form; null for input it does not know.
 */
interface Transformer {
    fun transformFromJSON(value: Any?): Any?

    fun transformToJSON(value: Any?): Any?
}
