package com.melriro.mobile.android.common

import android.content.Context

/**
 * The root container, holding the SDK's own implementations; initialize adds the app's parts.
 */
val Container.Companion.common: Container
    get() = _common

private val _common = Container().apply {
    val logger = DsLogger()
    inject<Logger> { _, _ -> logger }
    inject<RequestManager> { _, _ -> HTTPConnectionRequestManager() }
    inject<SRVLookup> { _, _ -> DNSJavaSRVLookup() }
    val urlStore = MemoryURLStore()
    inject<URLStore> { _, _ -> urlStore }
    inject<EndpointResolver> { c, _ -> AWSEndpointResolver(c.resolve(), c.resolve()) }
    inject<TokenGenerator> { _, _ -> JWTGenerator() }
    val tokenStore = MemoryTokenStore()
    inject<TokenStore> { _, _ -> tokenStore }
    inject<TokenResolver> { c, _ -> CachingTokenResolver(c.resolve(), c.resolve(), c.resolve()) }
    // A new monitor per lookup: each one holds a single callback, and every store needs its own.
    inject<TimeMonitor> { c, _ -> BroadcastTimeMonitor(c.resolve<Context>()) }
    inject<TimeOffsetStore> { _, _ -> TimeMonitoringOffsetStore.shared }
}
