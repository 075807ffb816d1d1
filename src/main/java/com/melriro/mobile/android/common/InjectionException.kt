/*
 * An exception tagged with an UNDEFINED or INVALID reason, available only as two shared companion
 * instances.
 */
package com.melriro.mobile.android.common

class InjectionException private constructor(val reason: Reason): Exception() {
  enum class Reason {
    UNDEFINED,
    INVALID,
  }
  companion object {
    @JvmField
    val UNDEFINED = InjectionException(Reason.UNDEFINED)
    @JvmField
    val INVALID = InjectionException(Reason.INVALID)
  }
}
