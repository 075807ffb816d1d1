/*
 * Fetches the portal's discount metadata, either as a full DiscountMetadata or as only its
 * DiscountMapping list. Both methods go through the inherited getResource with a
 * DiscountMetadataComposer. The identity-only constructor resolves its dependencies through
 * findInjection over the portal container chain, so they must be registered before it runs.
 */
package com.melriro.mobile.android.portal.discountmetadata

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.Identity
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.Request
import com.melriro.mobile.android.common.RequestManager
import com.melriro.mobile.android.common.ResultCallback
import com.melriro.mobile.android.portal.PortalDetailsResolver
import com.melriro.mobile.android.portal.SerializableService
import com.melriro.mobile.android.portal.portal

/**
 * Provides access to the discount calculation metadata associated with an application in the
 * portal.
 */
class DiscountMetadataService(
    identity: Identity,
    portalDetailsResolver: PortalDetailsResolver,
    requestManager: RequestManager
) :
    SerializableService(identity, portalDetailsResolver, requestManager) {

    @Suppress("UNCHECKED_CAST")
    constructor(identity: Identity) : this(
        identity,
        findInjection(PortalDetailsResolver::class.java),
        findInjection(RequestManager::class.java)
    )

    companion object {
        // Does the same lookup as in DiscountService. It walks from Container.portal through each
        // parent and invokes any provider registered under the canonical name. It returns the
        // first value of the requested type and otherwise throws InjectionException.UNDEFINED.
        private fun <T : Any> findInjection(type: Class<T>): T {
            val portalContainer = Container.portal
            val name = type.canonicalName ?: type.toString()

            var container: Container? = portalContainer
            while (container != null) {
                val provider = container.injections[name]
                val value = provider?.invoke(portalContainer, listOf<Any>())
                (if (type.isInstance(value)) type.cast(value) else null)?.let {
                    return it
                }
                container = container.parent
            }

            throw InjectionException.UNDEFINED
        }
    }

    /**
     * Fetches the discount metadata for the portal application.
     */
    fun fetch(callback: ResultCallback<DiscountMetadata?>): Request {
        return getResource(DiscountMetadataComposer(), { map -> DiscountMetadata(map) }, callback)
    }

    /**
     * Fetches the discount mappings for the portal application.
     */
    fun fetchMapping(callback: ResultCallback<List<DiscountMapping>?>): Request {
        // Repeats DiscountMetadata's upper-bound derivation but skips the distance field. Each
        // item's scoreUpperRange is the next item's minimumScoreRequired, or 0.0 when that is
        // absent, and the last item gets 100.0. Entries starting at 0 and 50 therefore become 0–50
        // and 50–100. Each item map is changed in place.
        return getResource(DiscountMetadataComposer(), { dictionary ->
            val array = mutableListOf<DiscountMapping>()

            (dictionary["discountsForScores"] as? ArrayList<*>)?.let { items ->
                items.forEachIndexed { index, item ->
                    item as HashMap<String, Any?>

                    if (index + 1 < items.size) {
                        val next = items[index + 1] as HashMap<String, Any?>
                        item["scoreUpperRange"] = next["minimumScoreRequired"] as Double? ?: 0.0
                    } else {
                        item["scoreUpperRange"] = 100.0
                    }

                    array.add(DiscountMapping(item))
                }
            }

            // When discountsForScores is missing or is not an ArrayList, the lambda returns an
            // empty list rather than null.
            array
        }, callback)
    }
}
