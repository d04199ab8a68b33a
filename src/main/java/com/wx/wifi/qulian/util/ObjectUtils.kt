/*
 * Null, and empty text, collections or maps, count as empty; any other value counts as present.
 */
package com.wx.wifi.qulian.util

object ObjectUtils {

    fun isNotEmpty(obj: Any?): Boolean = when (obj) {
        null -> false
        is CharSequence -> obj.isNotEmpty()
        is Collection<*> -> obj.isNotEmpty()
        is Map<*, *> -> obj.isNotEmpty()
        else -> true
    }
}
