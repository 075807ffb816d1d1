/*
 * Registers portal factories in a container whose parent is the common container, keyed by type
 * name. Lookups walk from a container up through its parents, so RequestManager, TokenResolver and
 * the other shared services come from common. Each resolve reruns the factory, building a new
 * identifier or resolver, while the UserIDStore factory returns the same shared store.
 */
package com.melriro.mobile.android.portal

import android.net.ConnectivityManager
import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.EndpointResolver
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.TimeOffsetStore
import com.melriro.mobile.android.common.TokenResolver
import com.melriro.mobile.android.common.common

val Container.Companion.portal: Container
    get() = _portal

// Injection key for a type: its canonical name, or its class string when it has none
private inline fun <reified T> injectionKey(): String =
    T::class.java.canonicalName ?: T::class.java.toString()

// Looks up an instance of T in this container and then its parents
private inline fun <reified T> Container.resolve(vararg args: Any?): T {
    val key = injectionKey<T>()
    var container: Container? = this
    while (container != null) {
        // The factory receives the container where the lookup began, not the one holding the
        // entry. A null or non-T result falls through to the parent.
        val instance = container.injections[key]?.invoke(this, args.asList()) as? T
        if (instance != null) {
            return instance
        }
        container = container.parent
    }
    // Thrown only after every ancestor has been tried.
    throw InjectionException.UNDEFINED
}

private val _portal = Container(Container.common).apply {
    injections[injectionKey<UserIDStore>()] = { _, _ ->
        TimeMonitoringUserIDStore.shared
    }
    injections[injectionKey<UserIdentifier>()] = { c, _ ->
        val requestManager = c.resolve<RequestManager>()
        val userIDStore = c.resolve<UserIDStore>()
        CachedUserIdentifier(requestManager, userIDStore)
    }
    // Resolving this builds the whole chain, since UserIdentifier in turn resolves RequestManager
    // and UserIDStore.
    injections[injectionKey<PortalDetailsResolver>()] = { c, _ ->
        val tokenResolver = c.resolve<TokenResolver>()
        val endpointResolver = c.resolve<EndpointResolver>()
        val connectivityManager = c.resolve<ConnectivityManager>()
        val userIdentifier = c.resolve<UserIdentifier>()
        val timeOffsetStore = c.resolve<TimeOffsetStore>()
        TokenOffsettingPortalDetailsResolver(
            tokenResolver,
            endpointResolver,
            connectivityManager,
            userIdentifier,
            timeOffsetStore
        )
    }
}
