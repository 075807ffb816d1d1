package com.melriro.mobile.android.portal.serializer

import com.melriro.mobile.android.portal.trip.Point
import kotlin.math.pow

class GeometryTransformer : Transformer {
    override fun transformFromJSON(value: Any?): Any? {
        // Precision 6 gives a factor of 1e-6, so an accumulated integer 45123456 becomes
        // 45.123456.
        return (value as? String)?.let { geometry -> decodePolyline(geometry, 6) }
    }

    override fun transformToJSON(value: Any?): Any? {
        return null
    }

    /**
     * Decodes an encoded polyline to a series of points.
     *
     * @param encoded the polyline string to decode
     * @param precision the precision to use when decoding
     * @return a list of points decoded from the encoded polyline
     */
    private fun decodePolyline(
        encoded: String,
        precision: Int
    ): List<Point> {
        val points = mutableListOf<Point>()

        // Empty input gives an empty list, not null.
        if (encoded.isEmpty()) {
            return points
        }

        val factor = 10.0.pow(-precision)
        var lat = 0
        var lng = 0
        var index = 0
        val len = encoded.length

        // Values come in latitude/longitude pairs. A string that ends mid-value throws an
        // index-out-of-bounds error.
        while (index < len) {
            var result = 0
            var shift = 0
            var b: Int
            do {
                // Each character minus 63 carries 5 data bits, and 0x20 set means more chunks
                // follow, least significant first.
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            // The low bit holds the sign: set means the negated, inverted value. Each value is a
            // delta from the previous point.
            lat += (if ((result and 1) != 0) (result shr 1).inv() else result shr 1)

            result = 0
            shift = 0
            do {
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            lng += (if ((result and 1) != 0) (result shr 1).inv() else result shr 1)
            points.add(Point(lat * factor, lng * factor))
        }

        return points
    }
}
