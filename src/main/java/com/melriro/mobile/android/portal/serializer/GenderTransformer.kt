/*
 * Maps gender strings to User.Gender variants and back to strings.
 */
package com.melriro.mobile.android.portal.serializer

import com.melriro.mobile.android.portal.user.User

class GenderTransformer : Transformer {
    override fun transformFromJSON(value: Any?): Any? {
        (value as? String)?.let { gender ->
            return when (gender.lowercase()) {
                "male" -> User.Gender.Male()
                "female" -> User.Gender.Female()
                else -> User.Gender.Custom(gender)
            }
        }
        return null
    }

    override fun transformToJSON(value: Any?): Any? {
        return (value as? User.Gender)?.let {
            // A Gender subtype other than these three serializes to null.
            when (it) {
                is User.Gender.Male -> "male"
                is User.Gender.Female -> "female"
                is User.Gender.Custom -> it.gender
                else -> null
            }
        }
    }
}
