/*
 * The LinkedHashMap keeps options in the order the callback adds them.
 */
package builder

import config.Config
import java.util.LinkedHashMap

// Collects the mutable options that an OptionCallback copies out of a Config.
class ConfigBuilder(id: Int) {

    val options = LinkedHashMap<Config.Option, Any?>()
}
