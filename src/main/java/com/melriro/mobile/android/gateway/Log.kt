package com.melriro.mobile.android.gateway

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Logger

/**
 * A lazy [Logger] instance injected in the `gateway` [Container] to use for logging statements in this package.
 */
val log: Logger by lazy { Container.gateway.find() ?: throw InjectionException.UNDEFINED }
