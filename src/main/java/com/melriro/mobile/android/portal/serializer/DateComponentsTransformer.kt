/*
 * Converts between hyphen-separated year-month or year-month-day strings and DateComponents. A
 * non-string, a wrong number of parts or a non-numeric part gives null.
 */
package com.melriro.mobile.android.portal.serializer

import com.melriro.mobile.android.portal.DateComponents

class DateComponentsTransformer : Transformer {
    override fun transformFromJSON(value: Any?): Any? {
        return (value as? String)?.let { dateString ->
            try {
                dateString.split("-").also { components ->
                    if (components.count() !in 2..3) {
                        return null
                    }
                }.map {
                    it.toInt()
                }.let { components ->
                    DateComponents(
                        year = components[0],
                        month = components[1],
                        day = components.getOrElse(2) { null }
                    )
                }
            } catch (e: NumberFormatException) {
                null
            }
        }
    }

    override fun transformToJSON(value: Any?): Any? {
        return (value as? DateComponents)?.toString()
    }
}
