/*
 * Turns a JSON list of user objects into User instances. Any input that is not a list gives null,
 * and converting back to JSON throws.
 */
package com.melriro.mobile.android.portal.serializer

import com.melriro.mobile.android.portal.user.User

class AssociatedUsersTransformer : Transformer {
    override fun transformFromJSON(value: Any?): Any? {
        return (value as? List<*>)?.map { User(it as Map<String, Any>) }
    }

    override fun transformToJSON(value: Any?): Any? {
        throw NotImplementedError()
    }
}
