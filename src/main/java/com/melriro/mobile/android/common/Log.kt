/*
 * Global logger, resolved from the common container when the property is first accessed.
 */
package com.melriro.mobile.android.common

val log: Logger = Container.common.resolve()
