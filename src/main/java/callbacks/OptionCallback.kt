/*
 * Given to Config.forEachOption, which calls onOption once per stored option.
 */
package callbacks

import android.hardware.camera2.CaptureRequest
import builder.ConfigBuilder
import config.Config

// Copies each capture-request option of config, with its value, into the collector.
class OptionCallback(id: Int, private val collector: ConfigBuilder, private val config: Config) {

    fun onOption(option: Config.Option) {
        // Null-token options, such as rotation and JPEG quality, fail this check and are skipped.
        if (option.token is CaptureRequest.Key<*>) {
            collector.options[option] = config.retrieveOption(option)
        }
    }
}
