/*
 * Static warning logger forwarding tag and message to android.util.Log.w.
 */
package logging

import android.util.Log

object Logger {

    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }
}
