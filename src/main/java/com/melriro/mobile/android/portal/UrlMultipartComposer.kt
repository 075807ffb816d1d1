/*
 * Builds a multipart/form-data body and its headers for URLComposer subclasses. body starts empty,
 * so generateMultipart must run before body or headers are read. Each call replaces the body and
 * overwrites the Content-Type and Content-Length headers.
 */
package com.melriro.mobile.android.portal

import java.util.UUID

abstract class UrlMultipartComposer: URLComposer {

    final override var body: ByteArray = byteArrayOf()
        private set

    final override val headers = mutableMapOf<String, String>()

    fun generateMultipart(
        parameters: List<Parameter>
    ) {
        // The boundary is a random UUID with its dashes removed, which gives 32 hex characters,
        // and it is new on every call.
        val boundary = UUID.randomUUID().toString().replace("-", "")
        headers["Content-Type"] = "multipart/form-data; boundary=$boundary"

        val formData = parameters.map {
            when (it) {
                is StringParameter -> "--$boundary\r\nContent-Disposition: form-data; name=\"${it.key}\"\r\n\r\n${it.value}\r\n".toByteArray(Charsets.UTF_8).toMutableList()
                is FileParameter -> "--$boundary\r\nContent-Disposition: form-data; name=\"${it.key}\"; filename=\"${it.filename}\"\r\nContent-Type: ${it.contentType}\r\n\r\n".toByteArray(Charsets.UTF_8).toMutableList().also { bytes ->
                    bytes.addAll(it.data.toList())
                    bytes.addAll("\r\n".toByteArray(Charsets.UTF_8).toList())
                }
                else -> mutableListOf()
            }
        }.fold(mutableListOf<Byte>()) { acc, bytes ->
            acc.addAll(bytes.toList())
            acc
        }.toMutableList()

        // The closing delimiter has no trailing CRLF.
        formData.addAll("--${boundary}--".toByteArray(Charsets.UTF_8).toList())

        // This is the byte count of the encoded body, so multi-byte UTF-8 text counts more than
        // once per character.
        headers["Content-Length"] = "${formData.size}"
        body = formData.toByteArray()
    }
}
