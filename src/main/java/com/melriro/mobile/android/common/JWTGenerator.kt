/*
 * Builds unsigned RS256 JWTs as a base64url header and payload joined by a dot, leaving the
 * signing to the caller, and checks token payloads against the clock. Both generation and the date
 * checks add an optional millisecond offset to the device time. validate needs a three-part token
 * with iss, sub and exp claims before it runs the date check it shares with validateDates, which
 * also accepts two-part unsigned tokens.
 */
package com.melriro.mobile.android.common

import android.util.Base64
import org.json.JSONObject
import java.util.Date
import java.util.UUID

class JWTGenerator : TokenGenerator {

  companion object {
    const val encoding = Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE
    /**
     * Token lifetime in seconds: 900, fifteen minutes.
     */
    const val tokenDuration = 15 * 60
    /**
     * Seconds of leeway subtracted from the start claim during validation.
     */
    const val clockSkew = 10
  }

  override fun generateUnsignedToken(
    subject: String,
    issuer: String,
    offset: Long?
  ): String {
    val header = linkedMapOf(
      "alg" to "RS256",
      "typ" to "JWT",
      "kid" to issuer,
    )
    val encodedHeader = encode(header)

    val now = Date().time
    val actualOffset = offset ?: 0L
    // Start is five minutes before the offset-adjusted now, and expiration is 900 s after that, so
    // a fresh token stays valid for ten minutes: now 1,000,000 ms gives nbf 700 s and exp 1,600 s.
    val notBefore = Date(now + actualOffset - 300_000).time
    val expiration = Date(notBefore + 1_000 * tokenDuration).time
    val payload = hashMapOf(
      "sub" to subject,
      "iss" to issuer,
      "jti" to UUID.randomUUID().toString(),
      "nbf" to (notBefore / 1_000).toInt(),
      "exp" to (expiration / 1_000).toInt(),
    )
    val encodedPayload = encode(payload)

    return "$encodedHeader.$encodedPayload"
  }

  // Return true only if the payload is valid.
  //
  // The signature is not checked.
  override fun validate(
    signedToken: String,
    unsignedToken: String,
    offset: Long?,
  ): Boolean {
    val components = signedToken.split(".")
    if (components.size != 3) {
      return false
    }
    if (!validateGenericPayload(components[1])) {
      return false
    }
    return validatePayloadDates(components[1], offset ?: 0L)
  }

  private fun validateGenericPayload(payloadComponent: String): Boolean {
    val payload = decode(payloadComponent) ?: return false
    if (!payload.containsKey("iss")) {
      return false
    }
    if (!payload.containsKey("sub")) {
      return false
    }
    return payload.containsKey("exp")
  }

  override fun validateDates(token: String, offset: Long?): Boolean {
    val components = token.split(".")
    val size = components.size
    if (size !in 2..3) {
      return false
    }
    return validatePayloadDates(components[1], offset ?: 0L)
  }

  private fun validatePayloadDates(payload: String, offset: Long): Boolean {
    val data = decode(payload) ?: return false
    // Current time in whole seconds, shifted by the same millisecond offset that generation uses.
    val now = ((Date().time + offset) / 1000).toInt()
    // "nbf" takes precedence over "iat" whenever it is present
    val startDate = (if (data["nbf"] != null) data["nbf"] as? Int else data["iat"] as? Int)
      ?: return false
    // A start slightly in the future still passes: with now 1000, nbf 1005 gives 995, which is not
    // after now.
    val currentDate = startDate - JWTGenerator.clockSkew
    val endDate = data["exp"]?.let { it as? Int } ?: return false
    if (currentDate > now) {
      return false
    }
    // An exp equal to now still counts as valid.
    return endDate >= now
  }

  private fun encode(map: Map<String, Any?>): String {
    val json = JSONObject(map).toString()
    val bytes = Base64.encode(json.toByteArray(), encoding)
    return String(bytes)
  }

  private fun decode(string: String): Map<String, Any?>? {
    val bytes = Base64.decode(string, encoding)
    val json = String(bytes)
    // Malformed base64 or JSON throws here, so callers see an exception rather than false.
    return JSONObject(json).toMap()
  }
}
