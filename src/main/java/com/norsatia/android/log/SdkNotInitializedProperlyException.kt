/*
 * Runtime exception whose default message says the SDK must be initialized first.
 */
package com.norsatia.android.log

open class SdkNotInitializedProperlyException(message:String = "SDK must be initialized before it is used.")
    : RuntimeException(message)
