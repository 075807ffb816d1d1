package com.melriro.mobile.android.portal.user

import com.melriro.mobile.android.portal.DateComponents
import com.melriro.mobile.android.portal.StringParameter
import com.melriro.mobile.android.portal.UrlMultipartComposer
import com.melriro.mobile.android.portal.serializer.DateComponentsTransformer
import com.melriro.mobile.android.portal.serializer.DriverTypeTransformer
import com.melriro.mobile.android.portal.serializer.GenderTransformer

/**
 * Composes an update request of a subset/section of the user profile data.
 */
class UserUpdateComposer
/**
 * Default constructor.
 *
 * @param displayName       display name
 * @param avatar            avatar
 * @param firstName         first name
 * @param lastName          last name
 * @param postalCode        postal code
 * @param gender            gender
 * @param dateOfBirth       date of birth
 * @param email             e-mail address
 * @param phone             phone number
 * @param selfDescription   self description
 * @param shareUserProfile  share user profile
 * @param driverType        driver type
 */
constructor(

        val displayName: String?,
        val avatar: String?,
        val firstName: String?,
        val lastName: String?,
        val postalCode: String?,
        val gender: User.Gender?,
        val dateOfBirth: DateComponents?,
        val email: String?,
        val phone: String?,
        val selfDescription: String?,
        val shareUserProfile: Boolean?,
        val driverType: User.DriverType?
) : UrlMultipartComposer() {

    // As in the address composer, parameters are prepended. The final order is the reverse of
    // these checks: driverType first, publicDisplayName last.
    init {

        generateMultipart(buildList<StringParameter> {

            displayName?.let {

                // The display name is sent under the key publicDisplayName.
                add(0, StringParameter("publicDisplayName", it))
            }

            avatar?.let {

                add(0, StringParameter("avatar", it))
            }

            firstName?.let {

                add(0, StringParameter("firstName", it))
            }

            postalCode?.let {

                add(0, StringParameter("postalcode", it))
            }

            (gender?.let { GenderTransformer().transformToJSON(it) } as? String)?.let {

                // Gender reaches this point only when its transformer produced a String. A null or
                // any other JSON form drops the field without an error.
                add(0, StringParameter("gender", it))
            }

            (dateOfBirth?.let { DateComponentsTransformer().transformToJSON(it) } as? String)?.let {

                // As with gender, the date is sent only when its transformer produced a String.
                // Otherwise it is silently omitted.
                add(0, StringParameter("dateOfBirth", it))
            }

            lastName?.let {

                add(0, StringParameter("lastName", it))
            }

            email?.let {

                add(0, StringParameter("email", it))
            }

            phone?.let {

                add(0, StringParameter("phone", it))
            }

            selfDescription?.let {

                add(0, StringParameter("selfDescription", it))
            }

            shareUserProfile?.let {

                // Sent as the text "true" or "false", taken from the Boolean's string form.
                add(0, StringParameter("shareUserProfile", "$it"))
            }

            (driverType?.let { DriverTypeTransformer().transformToJSON(it) } as? String)?.let {

                // Driver type is sent only when its transformer produced a String. Any other
                // result leaves the field out.
                add(0, StringParameter("driverType", it))
            }
        })
    }

    // The user id goes straight into the path, e.g. "users/42".
    override fun createPath(userID: String) = "users/$userID"
}
