/*
 * Binds each model enum to the case-insensitive name transformer. For example, the JSON string
 * "driver" reads as TransportMode.DRIVER and writes back as "DRIVER". An unknown name reads as
 * null rather than failing.
 */
package com.melriro.mobile.android.portal.serializer

import com.melriro.mobile.android.portal.drivingsummary.DriverDetection
import com.melriro.mobile.android.portal.trip.Event
import com.melriro.mobile.android.portal.trip.TransportMode
import com.melriro.mobile.android.portal.trip.Trip
import com.melriro.mobile.android.portal.user.User

/**
 * Both the constants and the class are passed: the constants for matching names when reading, and
 * the class for refusing values of other types when writing.
 */
class TripStatusTransformer : EnumTransformer<Trip.Status>(Trip.Status.values(), Trip.Status::class.java)

class TripPurposeTransformer : EnumTransformer<Trip.Purpose>(Trip.Purpose.values(), Trip.Purpose::class.java)

/**
 * Each subclass differs only in its enum, so adding a model enum needs one more line of this form.
 */
class TransportModeTransformer : EnumTransformer<TransportMode>(TransportMode.values(), TransportMode::class.java)

class EventSeverityTransformer : EnumTransformer<Event.Severity>(Event.Severity.values(), Event.Severity::class.java)

class DriverPassengerDetectionStatusTransformer :
        EnumTransformer<DriverDetection.Status>(DriverDetection.Status.values(), DriverDetection.Status::class.java)

class DriverTypeTransformer : EnumTransformer<User.DriverType>(User.DriverType.values(), User.DriverType::class.java)

class DataCollectionTypeTransformer :
        EnumTransformer<User.DataCollectionType>(User.DataCollectionType.values(), User.DataCollectionType::class.java)

class EnrollmentModelTypeTransformer :
        EnumTransformer<User.EnrollmentModelType>(User.EnrollmentModelType.values(), User.EnrollmentModelType::class.java)

class ScoringTypeTransformer : EnumTransformer<User.ScoringType>(User.ScoringType.values(), User.ScoringType::class.java)
