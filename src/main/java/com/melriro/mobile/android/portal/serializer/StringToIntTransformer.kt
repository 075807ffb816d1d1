/*
 * Converts numeric strings to Int and back. Non-string input gives null, but a malformed string
 * throws NumberFormatException.
 */
package com.melriro.mobile.android.portal.serializer

class StringToIntTransformer : Transformer {
    override fun transformFromJSON(value: Any?): Any? {
        return (value as? String)?.toInt()
    }

    override fun transformToJSON(value: Any?): Any? {
        return (value as? Int)?.toString()
    }
}
