package com.melriro.mobile.android.portal.user

import com.melriro.mobile.android.portal.DateComponents
import com.melriro.mobile.android.portal.StringParameter
import com.melriro.mobile.android.portal.UrlMultipartComposer
import com.melriro.mobile.android.portal.serializer.DateComponentsTransformer

/**
 * Composes an update request of a subset/section of the user profile data.
 */
class UserUpdateAddressComposer
/**
 * Default constructor.
 *
 * @param city                  city
 * @param subdivision           subdivision/state
 * @param subdivisionCode       subdivision/state code
 * @param postalCode            postal code
 * @param country               country
 * @param countryCode           country code
 * @param formattedAddress      formatted address
 * @param dateOfBirth           date of birth
 */
constructor(

        val city: String?,
        val subdivision: String?,
        val subdivisionCode: String?,
        val postalCode: String?,
        val country: String?,
        val countryCode: String?,
        val formattedAddress: String?,
        val dateOfBirth: DateComponents?
) : UrlMultipartComposer() {

    // Each add(0, …) prepends, so the list ends up in the reverse order of these checks. With city
    // and country set, it is [country, city]. Null fields are skipped, but empty strings are still
    // sent.
    init {

        generateMultipart(buildList<StringParameter> {

            city?.let {

                add(0, StringParameter("city", it))
            }

            subdivision?.let {

                add(0, StringParameter("subdivision", it))
            }

            subdivisionCode?.let {

                add(0, StringParameter("subdivisionCode", it))
            }

            postalCode?.let {

                add(0, StringParameter("postalcode", it))
            }

            country?.let {

                add(0, StringParameter("country", it))
            }

            countryCode?.let {

                add(0, StringParameter("countryCode", it))
            }

            formattedAddress?.let {

                add(0, StringParameter("formattedAddress", it))
            }

            (dateOfBirth?.let { DateComponentsTransformer().transformToJSON(it) } as? String)?.let {

                add(0, StringParameter("dateOfBirth", it))
            }
        })
    }

    // The user id goes straight into the path, e.g. "users/42".
    override fun createPath(userID: String) = "users/$userID"
}
