/*
 * A request listener that ignores every OneTimeWorkRequest it receives.
 */
package com.melriro.mobile.android.tripdetectionumbrella

import androidx.work.OneTimeWorkRequest

internal object NoOpWorkRequestListener : (OneTimeWorkRequest) -> Unit {
    override fun invoke(request: OneTimeWorkRequest) {}
}
