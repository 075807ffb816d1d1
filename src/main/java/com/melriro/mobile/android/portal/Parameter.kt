/*
 * Models multipart form parts as a closed set: either a text field or a named, typed file body.
 */
package com.melriro.mobile.android.portal

/**
 * One part of a multipart form.
 */
sealed interface Parameter {
    val key: String
}

class StringParameter(override val key: String, val value: String) : Parameter

class FileParameter(
        override val key: String,
        val filename: String,
        val contentType: String,
        val data: ByteArray
) : Parameter
