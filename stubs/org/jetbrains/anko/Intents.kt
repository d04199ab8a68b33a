/*
 * Stand-in for Anko's Intents (Anko is not available here): startActivity<T>() from a Context.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

inline fun <reified T : Activity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}
