package com.melriro.mobile.android.portal.content

/**
 * Names a piece of server content, such as a legal text.
 */
class Key(val contentKey: String)
