/*
 * An Activity subclass that adds and overrides nothing.
 */
package com.melriro.mobile.android.tripdetection;

import android.app.Activity;

class FakeActivity extends Activity {
}
