package com.melriro.mobile.android.tripdetection

/**
 * A monitor saw motion while nobody listened for it, so a trip start was missed.
 */
class TripStartMissedException : RuntimeException("Motion detected with no monitor callbacks: trip start missed")
