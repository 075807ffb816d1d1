/*
 * Builds a user record from a decoded JSON-style map by running every property initializer, in
 * declaration order, when the constructor is called. Plain values are read by key with casts.
 * Avatar URL, dates, gender, enums, detection status and nested associated users each go through a
 * new transformer instance created for that field. The SerializerProperty annotations pair each
 * property with its map key, and some also name a transformer or a required flag. All setters are
 * private, so a User keeps what the map supplied, and the nested enums and Gender hierarchy give
 * the typed values those fields hold.
 */
package com.melriro.mobile.android.portal.user

import com.melriro.mobile.android.portal.DateComponents
import com.melriro.mobile.android.portal.drivingsummary.DriverDetection
import com.melriro.mobile.android.portal.serializer.AssociatedUsersTransformer
import com.melriro.mobile.android.portal.serializer.DataCollectionTypeTransformer
import com.melriro.mobile.android.portal.serializer.DateComponentsTransformer
import com.melriro.mobile.android.portal.serializer.DateTransformer
import com.melriro.mobile.android.portal.serializer.DriverPassengerDetectionStatusTransformer
import com.melriro.mobile.android.portal.serializer.DriverTypeTransformer
import com.melriro.mobile.android.portal.serializer.EnrollmentModelTypeTransformer
import com.melriro.mobile.android.portal.serializer.GenderTransformer
import com.melriro.mobile.android.portal.serializer.ScoringTypeTransformer
import com.melriro.mobile.android.portal.serializer.SerializerProperty
import com.melriro.mobile.android.portal.serializer.URLTransformer
import java.net.URL
import java.util.Date

/**
 * Data structure for get-request that allows fetching the details of an owner user as well as a passenger user withing an associated user relationship.
 */
class User(
    map: Map<String, Any?>
) {

    /**
     * This is the only String field read with a hard cast, so a missing or non-String userId
     * throws and no User is created; every other String field falls back to null instead.
     */
    @SerializerProperty(value = "userId", required = true)
    var id: String = map["userId"] as String
        private set

    @SerializerProperty(value = "publicDisplayName")
    var displayName: String? = map["publicDisplayName"] as? String
        private set

    /**
     * The transformer result is narrowed with as?, so any result other than a URL, null included,
     * leaves avatar null.
     */
    @SerializerProperty(value = "avatar", transformer = URLTransformer::class)
    internal var avatar: URL? = URLTransformer().transformFromJSON(map["avatar"]) as? URL
        private set

    @SerializerProperty(value = "sharedInformation")
    internal var sharedInformation: String? = map["sharedInformation"] as? String
        private set

    /**
     * Because of type erasure, the as? check here only confirms the result is a List; the element
     * type is not verified at this point, and each nested User comes from the transformer.
     */
    @SerializerProperty(value = "associatedUsers", transformer = AssociatedUsersTransformer::class)
    var associatedUsers: List<User>? =
        AssociatedUsersTransformer().transformFromJSON(map["associatedUsers"]) as? List<User>
        private set

    /**
     * Informs the account ID the user is associated with, read from the nested account object.
     */
    @SerializerProperty(value = "account.accountId")
    var accountId: String? = (map["account"] as? Map<String, Any?>)?.get("accountId") as? String
        private set

    @SerializerProperty(value = "firstName")
    var firstName: String? = map["firstName"] as? String
        private set

    @SerializerProperty(value = "lastName")
    var lastName: String? = map["lastName"] as? String
        private set

    @SerializerProperty(value = "gender")
    var gender: Gender? = GenderTransformer().transformFromJSON(map["gender"]) as? Gender
        private set

    /**
     * Unlike the other fields, this is a read-only val with no SerializerProperty annotation,
     * though it is still filled from the dateOfBirth key.
     */
    val dateOfBirth: DateComponents? =
        DateComponentsTransformer().transformFromJSON(map["dateOfBirth"]) as? DateComponents

    @SerializerProperty(value = "address1")
    internal var address1: String? = map["address1"] as? String
        private set

    @SerializerProperty(value = "address2")
    internal var address2: String? = map["address2"] as? String
        private set

    @SerializerProperty(value = "city")
    internal var city: String? = map["city"] as? String
        private set

    @SerializerProperty(value = "subdivision")
    internal var subdivision: String? = map["subdivision"] as? String
        private set

    @SerializerProperty(value = "subdivisionCode")
    internal var subdivisionCode: String? = map["subdivisionCode"] as? String
        private set

    /**
     * The map key is the all-lowercase postalcode, unlike the camel-cased property name, so
     * lookups must keep that exact spelling.
     */
    @SerializerProperty(value = "postalcode")
    var postalCode: String? = map["postalcode"] as? String
        private set

    @SerializerProperty(value = "country")
    internal var country: String? = map["country"] as? String
        private set

    @SerializerProperty(value = "countryCode")
    internal var countryCode: String? = map["countryCode"] as? String
        private set

    @SerializerProperty(value = "email")
    internal var email: String? = map["email"] as? String
        private set

    @SerializerProperty(value = "phone")
    internal var phone: String? = map["phone"] as? String
        private set

    /**
     * Indicates if the user has logged on for the first time.
     * Defaults to false when the value is missing.
     */
    @SerializerProperty(value = "firstLogon")
    internal var firstLogon: Boolean? = (map["firstLogon"] as Boolean?) ?: false
        /**
         * The initializer uses as Boolean? rather than as?, so a missing or null value becomes
         * false, but a present non-Boolean value such as the string "true" throws. acceptedTerms,
         * activated and shareUserProfile are read the same way.
         */
        private set

    /**
     * Indicates if the user has accepted terms and conditions.
     * Defaults to false when the value is missing.
     */
    @SerializerProperty(value = "acceptedTerms")
    var acceptedTerms: Boolean? = (map["acceptedTerms"] as Boolean?) ?: false
        private set

    @SerializerProperty(value = "acceptedTermsDate")
    var acceptedTermsDate: Date? =
        DateTransformer().transformFromJSON(map["acceptedTermsDate"]) as? Date
        private set

    /**
     * Defaults to false when the value is missing.
     */
    @SerializerProperty(value = "activated")
    var activated: Boolean = (map["activated"] as Boolean?) ?: false
        /**
         * Of these defaulted flags, only activated is declared non-null, which the Elvis fallback
         * allows because it always yields a Boolean.
         */
        private set

    /**
     * Contains information about the detection status of driver and passengers.
     */
    @SerializerProperty(
        value = "driverPassengerStatus",
        transformer = DriverPassengerDetectionStatusTransformer::class
    )
    /**
     * This is the one transformer result taken with a hard nullable cast instead of as?, so a
     * transformer value of any other type throws rather than becoming null.
     */
    var driverDetection: DriverDetection.Status? =
        DriverPassengerDetectionStatusTransformer().transformFromJSON(map["driverPassengerStatus"]) as DriverDetection.Status?
        private set

    @SerializerProperty(value = "facebookInfo")
    internal var facebookInfo: String? = map["facebookInfo"] as? String
        private set

    @SerializerProperty(value = "selfDescription")
    internal var selfDescription: String? = map["selfDescription"] as? String
        private set

    /**
     * Defaults to false when the value is missing.
     */
    @SerializerProperty(value = "shareUserProfile")
    internal var shareUserProfile: Boolean? = (map["shareUserProfile"] as Boolean?) ?: false
        private set

    @SerializerProperty(value = "formattedAddress")
    internal var formattedAddress: String? = map["formattedAddress"] as? String
        private set

    @SerializerProperty(value = "driverType", transformer = DriverTypeTransformer::class)
    var driverType: DriverType? =
        DriverTypeTransformer().transformFromJSON(map["driverType"]) as? DriverType
        private set

    @SerializerProperty(
        value = "dataCollectionType",
        transformer = DataCollectionTypeTransformer::class
    )
    internal var dataCollectionType: DataCollectionType? =
        DataCollectionTypeTransformer().transformFromJSON(map["dataCollectionType"]) as? DataCollectionType
        private set

    @SerializerProperty(value = "scoringType", transformer = ScoringTypeTransformer::class)
    internal var scoringType: ScoringType? =
        ScoringTypeTransformer().transformFromJSON(map["scoringType"]) as? ScoringType
        private set

    @SerializerProperty(
        value = "enrollmentModelType",
        transformer = EnrollmentModelTypeTransformer::class
    )
    internal var enrollmentModelType: EnrollmentModelType? =
        EnrollmentModelTypeTransformer().transformFromJSON(map["enrollmentModelType"]) as? EnrollmentModelType
        private set

    /**
     * External reference ID that can be matched to the user.
     */
    @SerializerProperty(value = "externalReferenceId", required = true)
    internal var externalReferenceID: String? = map["externalReferenceId"] as? String
        private set

    enum class ScoringType {
        IMS, WTW
    }

    enum class EnrollmentModelType {
        MOBILE_FLEXIBLE, MOBILE_WITH_VEHICLE_IDENTIFIER
        , OBD
    }

    enum class DataCollectionType {

        OBD, MOBILE
    }

    enum class DriverType {

        WEEKEND_DRIVER,

        OCCASIONAL_DRIVER,

        FREQUENT_DRIVER,

        COMMUTER,

        PROFESSIONAL_DRIVER
    }

    sealed class Gender {

        /**
         * Male and Female carry no state, so any Male equals any other Male, and the same holds
         * for Female. Comparing against a Custom matches only when this is also a Custom with the
         * same gender string.
         */
        override fun equals(other: Any?): Boolean {

            return when (other) {
                is Male   -> this is Male
                is Female -> this is Female
                is Custom -> (this as? Custom)?.gender == other.gender
                else      -> false
            }
        }

        /**
         * The hash depends only on the runtime class, which agrees with equals because objects
         * that are equal always share a class. For example, two separate Male() objects give the
         * same hash.
         */
        override fun hashCode(): Int = javaClass.hashCode()

        class Male : Gender()

        class Female : Gender()

        /**
         * As a data class whose superclass equals and hashCode are not final, Custom generates its
         * own versions from gender, and those take the place of Gender's for Custom instances.
         */
        data class Custom(val gender: String) : Gender()
    }
}
