/*
 * Option store read through forEachOption, containsOption and retrieveOption; Option is a data
 * class, so keys match by id and token.
 */
package config

import callbacks.OptionCallback

interface Config {

    fun forEachOption(callback: OptionCallback)

    fun containsOption(option: Option): Boolean

    fun retrieveOption(option: Option): Any?

    // A capture-request option's token is the CaptureRequest.Key that it sets.
    data class Option(val id: String, val token: Any?)
}
