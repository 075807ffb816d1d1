/*
 * Exposes a user's portal profile through three requests: fetch, a general profile update and an
 * address update. Each call wraps its arguments in a composer, hands it with a `{ User(it) }`
 * mapper and the caller's callback to the inherited `getResource` or `post`, and returns the
 * resulting `Request`. The overloads without defaults forward to the full-argument form, with null
 * for every parameter they omit. The identity-only constructor gets its resolver and request
 * manager from `resolve`, which searches the portal container and its parent containers.
 */
package com.melriro.mobile.android.portal.user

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

/**
 * A portal service to manage user data.
 *
 * @see Identity
 *
 * @see ResultCallback
 */
class UserService

/**
 * Default constructor.
 *
 * @param identity                  internal identity for data exchange
 * @param portalDetailsResolver     portal details and configuration data resolver
 * @param requestManager            request manager
 */
internal constructor(
        identity: Identity,
        portalDetailsResolver: PortalDetailsResolver,
        requestManager: RequestManager
) : SerializableService(identity, portalDetailsResolver, requestManager) {

    /**
     * Expansions that make the portal response supply additional data.
     */
    enum class Expansion {

        /**
         * Sole expansion value; `fetch` passes any set of these unchanged to
         * `UserResourceComposer`.
         */
        ASSOCIATED_USERS
    }

    /**
     * Creates a new instance, resolving its default dependencies from the portal container.
     *
     * @param identity          identity to be used for authentication purposes
     */
    constructor(identity: Identity) : this(
            identity,
            resolve(),
            resolve()
    )

    // Nullable `id` and the expansion set go unchanged into `UserResourceComposer`, and
    // `getResource` maps the response body into a `User`.
    fun fetch(id: String? = null, expansions: Set<Expansion> = setOf(), callback: ResultCallback<User>): Request =
            getResource(UserResourceComposer(id, expansions), { User(it) }, callback)

    // `UserUpdateComposer` adds a form field only for each non-null argument, so null means "leave
    // out of the request". `displayName` is sent as `publicDisplayName`, and `shareUserProfile` is
    // sent as the text "true" or "false". `gender`, `dateOfBirth` and `driverType` go through
    // their transformers and are dropped if the transformer does not return a String. The request
    // path is "users/$userID".
    fun update(displayName: String? = null, avatar: String? = null, firstName: String? = null, lastName: String? = null, postalCode: String? = null, gender: User.Gender? = null, dateOfBirth: DateComponents? = null, email: String? = null, phone: String? = null, selfDescription: String? = null, shareUserProfile: Boolean? = null, driverType: User.DriverType? = null, callback: ResultCallback<User>): Request =
            post(UserUpdateComposer(displayName, avatar, firstName, lastName, postalCode, gender, dateOfBirth, email, phone, selfDescription, shareUserProfile, driverType), { User(it) }, callback)

    // Same null-omitting rule through `UserUpdateAddressComposer`. This call can also send
    // `dateOfBirth`, and `postalCode` goes out under the lowercase key "postalcode", as it does in
    // `update`.
    fun updateAddress(city: String? = null, subdivision: String? = null, subdivisionCode: String? = null, postalCode: String? = null, country: String? = null, countryCode: String? = null, formattedAddress: String? = null, dateOfBirth: DateComponents? = null, callback: ResultCallback<User>): Request =
            post(UserUpdateAddressComposer(city, subdivision, subdivisionCode, postalCode, country, countryCode, formattedAddress, dateOfBirth), { User(it) }, callback)

    // Equivalent to `fetch(null, setOf(), callback)`, with no id and no expansions.
    fun fetch(callback: ResultCallback<User>): Request = fetch(null, setOf(), callback)

    // Keeps the id but requests no expansions.
    fun fetch(id: String?, callback: ResultCallback<User>): Request = fetch(id, setOf(), callback)

    // All twelve fields are null, so the composer builds an update with no fields at all.
    fun update(callback: ResultCallback<User>): Request = update(null, null, null, null, null, null, null, null, null, null, null, null, callback)

    // Example: `update("Ann", cb)` becomes `update("Ann", null, …, null, cb)`, so
    // "publicDisplayName=Ann" is the only field sent.
    fun update(displayName: String?, callback: ResultCallback<User>): Request = update(displayName, null, null, null, null, null, null, null, null, null, null, null, callback)

    fun update(displayName: String?, avatar: String?, callback: ResultCallback<User>): Request = update(displayName, avatar, null, null, null, null, null, null, null, null, null, null, callback)

    fun update(displayName: String?, avatar: String?, firstName: String?, callback: ResultCallback<User>): Request = update(displayName, avatar, firstName, null, null, null, null, null, null, null, null, null, callback)

    fun update(displayName: String?, avatar: String?, firstName: String?, lastName: String?, callback: ResultCallback<User>): Request = update(displayName, avatar, firstName, lastName, null, null, null, null, null, null, null, null, callback)

    fun update(displayName: String?, avatar: String?, firstName: String?, lastName: String?, postalCode: String?, callback: ResultCallback<User>): Request = update(displayName, avatar, firstName, lastName, postalCode, null, null, null, null, null, null, null, callback)

    fun update(displayName: String?, avatar: String?, firstName: String?, lastName: String?, postalCode: String?, gender: User.Gender?, callback: ResultCallback<User>): Request = update(displayName, avatar, firstName, lastName, postalCode, gender, null, null, null, null, null, null, callback)

    fun update(displayName: String?, avatar: String?, firstName: String?, lastName: String?, postalCode: String?, gender: User.Gender?, dateOfBirth: DateComponents?, callback: ResultCallback<User>): Request = update(displayName, avatar, firstName, lastName, postalCode, gender, dateOfBirth, null, null, null, null, null, callback)

    fun update(displayName: String?, avatar: String?, firstName: String?, lastName: String?, postalCode: String?, gender: User.Gender?, dateOfBirth: DateComponents?, email: String?, callback: ResultCallback<User>): Request = update(displayName, avatar, firstName, lastName, postalCode, gender, dateOfBirth, email, null, null, null, null, callback)

    fun update(displayName: String?, avatar: String?, firstName: String?, lastName: String?, postalCode: String?, gender: User.Gender?, dateOfBirth: DateComponents?, email: String?, phone: String?, callback: ResultCallback<User>): Request = update(displayName, avatar, firstName, lastName, postalCode, gender, dateOfBirth, email, phone, null, null, null, callback)

    fun update(displayName: String?, avatar: String?, firstName: String?, lastName: String?, postalCode: String?, gender: User.Gender?, dateOfBirth: DateComponents?, email: String?, phone: String?, selfDescription: String?, callback: ResultCallback<User>): Request = update(displayName, avatar, firstName, lastName, postalCode, gender, dateOfBirth, email, phone, selfDescription, null, null, callback)

    // Longest positional overload; only `driverType` is forced to null, and each shorter one above
    // nulls one more trailing field.
    fun update(displayName: String?, avatar: String?, firstName: String?, lastName: String?, postalCode: String?, gender: User.Gender?, dateOfBirth: DateComponents?, email: String?, phone: String?, selfDescription: String?, shareUserProfile: Boolean?, callback: ResultCallback<User>): Request = update(displayName, avatar, firstName, lastName, postalCode, gender, dateOfBirth, email, phone, selfDescription, shareUserProfile, null, callback)

    // All eight address fields are null, so the posted form carries no fields.
    fun updateAddress(callback: ResultCallback<User>): Request = updateAddress(null, null, null, null, null, null, null, null, callback)

    fun updateAddress(city: String?, callback: ResultCallback<User>): Request = updateAddress(city, null, null, null, null, null, null, null, callback)

    fun updateAddress(city: String?, subdivision: String?, callback: ResultCallback<User>): Request = updateAddress(city, subdivision, null, null, null, null, null, null, callback)

    fun updateAddress(city: String?, subdivision: String?, subdivisionCode: String?, callback: ResultCallback<User>): Request = updateAddress(city, subdivision, subdivisionCode, null, null, null, null, null, callback)

    fun updateAddress(city: String?, subdivision: String?, subdivisionCode: String?, postalCode: String?, callback: ResultCallback<User>): Request = updateAddress(city, subdivision, subdivisionCode, postalCode, null, null, null, null, callback)

    fun updateAddress(city: String?, subdivision: String?, subdivisionCode: String?, postalCode: String?, country: String?, callback: ResultCallback<User>): Request = updateAddress(city, subdivision, subdivisionCode, postalCode, country, null, null, null, callback)

    fun updateAddress(city: String?, subdivision: String?, subdivisionCode: String?, postalCode: String?, country: String?, countryCode: String?, callback: ResultCallback<User>): Request = updateAddress(city, subdivision, subdivisionCode, postalCode, country, countryCode, null, null, callback)

    // Fixes only `dateOfBirth` to null; as with `update`, each shorter overload above nulls one
    // more trailing parameter.
    fun updateAddress(city: String?, subdivision: String?, subdivisionCode: String?, postalCode: String?, country: String?, countryCode: String?, formattedAddress: String?, callback: ResultCallback<User>): Request = updateAddress(city, subdivision, subdivisionCode, postalCode, country, countryCode, formattedAddress, null, callback)

}

/**
 * Looks up an injected [T] in the portal container, walking up through its parents.
 */
private inline fun <reified T : Any> resolve(): T {
    // The portal is read once, and every factory in the chain is called with this portal rather
    // than with the container it was found in.
    val portal = Container.portal
    // Injections are keyed by the type's canonical name. Types without one, such as local or
    // anonymous classes, fall back to `Class.toString()`.
    val name = T::class.java.canonicalName ?: T::class.java.toString()
    // Search starts at the portal and moves outward through `parent` links until a container
    // yields an instance.
    var container: Container? = portal
    while (container != null) {
        // Entries are stored untyped, so each is cast to a factory taking the portal and an
        // argument list; here the list is always empty.
        @Suppress("UNCHECKED_CAST")
        val function = container.injections[name] as ((Container, List<Any>) -> Any?)?
        val instance = function?.invoke(portal, emptyArray<Any>().asList()) as? T
        // A missing factory, a factory returning null and a result that is not a `T` all count as
        // "not found", and the search moves to the parent.
        if (instance != null) {
            return instance
        }
        // The walk stops when a container has no parent. That is the normal end for a root
        // container, not an error in itself.
        container = container.parent
    }
    // Reached only when no container from the portal up to the root produced a `T`. The
    // identity-only constructor then fails with this exception.
    throw InjectionException.UNDEFINED
}
