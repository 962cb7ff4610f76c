/*
 * Config over a map; from copies it into a LinkedHashMap, so the caller's later changes don't show
 * and order holds.
 */
package config

import callbacks.OptionCallback
import java.util.LinkedHashMap

class OptionsBundle(private val options: Map<Config.Option, Any?>) : Config {

    companion object {

        @JvmStatic
        fun from(options: Map<Config.Option, Any?>): OptionsBundle = OptionsBundle(LinkedHashMap(options))
    }

    fun listOptions(): Set<Config.Option> = options.keys

    override fun forEachOption(callback: OptionCallback) {
        for (option in options.keys) {
            callback.onOption(option)
        }
    }

    override fun containsOption(option: Config.Option): Boolean = options.containsKey(option)

    /**
     * Gives null both for an absent option and for one stored as null; containsOption tells them
     * apart.
     */
    override fun retrieveOption(option: Config.Option): Any? = options[option]
}
