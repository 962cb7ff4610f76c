/*
 * Static null check that throws NullPointerException with the caller's message and otherwise does
 * nothing.
 */
package common

object Preconditions {

    @JvmStatic
    fun checkNotNull(value: Any?, message: String) {
        if (value == null) {
            throw NullPointerException(message)
        }
    }
}
