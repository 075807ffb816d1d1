package com.melriro.mobile.android.portal.serializer

/**
 * Any JSON number as a Double.
 */
open class DoubleTransformer : Transformer {
    override fun transformFromJSON(value: Any?): Any? = (value as? Number)?.toDouble()

    override fun transformToJSON(value: Any?): Any? = value as? Double
}

/**
 * A distance in kilometres.
 */
class DistanceTransformer : DoubleTransformer()

/**
 * A speed in kilometres per hour.
 */
class SpeedTransformer : DoubleTransformer()

/**
 * A timezone offset in milliseconds, as a Long.
 */
class TimezoneOffsetTransformer : Transformer {
    override fun transformFromJSON(value: Any?): Any? = (value as? Number)?.toLong()

    override fun transformToJSON(value: Any?): Any? = value as? Long
}
