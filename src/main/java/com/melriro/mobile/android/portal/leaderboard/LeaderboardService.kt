/*
 * Exposes the leaderboard calls: fetch reads a leaderboard for a date and filters, and optIn and
 * optOut post an action. Each call pairs a URL composer from this package with a mapper and passes
 * both to the inherited getResource or post helper, returning its Request. The public constructor
 * finds PortalDetailsResolver and RequestManager through resolve. Construction therefore throws
 * InjectionException if neither the portal container nor any parent supplies them.
 */
package com.melriro.mobile.android.portal.leaderboard

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.DateComponents
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.portal
import com.melriro.mobile.android.portal.user.User
import java.util.Date

// Walks the portal container and its parents until an injection yields an instance of the type.
@Suppress("UNCHECKED_CAST")
@Throws(InjectionException::class)
private fun <T : Any> resolve(type: Class<T>): T {
    val container = Container.portal
    // Local and anonymous classes have no canonical name, so their toString form is used as the
    // key.
    val injection = type.canonicalName ?: type.toString()
    var current: Container? = container
    while (current != null) {
        val block = current.injections[injection] as ((Container, List<Any?>?) -> T?)?
        val instance = block?.invoke(container, listOf())
        // A null or wrongly typed result does not end the search; the walk moves on to the parent.
        if (type.isInstance(instance)) return type.cast(instance)
        current = current.parent
    }
    throw InjectionException.UNDEFINED
}

class LeaderboardService : SerializableService {

    sealed class Filter {
        data class Gender(val gender: User.Gender): Filter()
        data class Age(val range: IntRange): Filter()
        data class PostalCode(val postalCode: String): Filter()
    }

    constructor(identity: Identity) : this(
            identity,
            resolve(PortalDetailsResolver::class.java),
            resolve(RequestManager::class.java)
    )
    internal constructor(
            identity: Identity, portalDetailsResolver: PortalDetailsResolver, requestManager: RequestManager
    ) : super(identity, portalDetailsResolver, requestManager)

    /**
     * Because the defaulted parameters come before callback, Java gets fetch(callback),
     * fetch(dateComponents, callback) and the full form. The date defaults to now and the filters
     * default to none.
     */
    @JvmOverloads
    fun fetch(
            dateComponents: DateComponents = DateComponents(Date()),
            filters: Set<Filter> = setOf(),
            callback: ResultCallback<Leaderboard>
    ): Request {
        val endpoint = LeaderboardResourceComposer(dateComponents, filters)
        return getResource(
            endpoint,
            { response -> Leaderboard(response) },
            callback
        )
    }

    fun optIn(callback: ResultCallback<Unit>): Request {
        // The response is discarded, and success is reported as Unit.
        return post(
                LeaderboardActionComposer(LeaderboardActionComposer.Action.OPT_IN),
                { Unit },
                callback
        )
    }

    fun optOut(callback: ResultCallback<Unit>): Request {
        return post(
                LeaderboardActionComposer(LeaderboardActionComposer.Action.OPT_OUT),
                { Unit },
                callback
        )
    }
}
