/*
 * Describes one capture: deferred surfaces to target, a template type, options to apply, a request
 * tag and, when reprocessing, the earlier result.
 */
package config

import android.hardware.camera2.CaptureResult

class CaptureConfig(
    val surfaces: List<DeferrableSurface>,
    val templateType: Int,
    val implementationOptions: Config,
    val tag: Any?,
    val captureResultHolder: CaptureResultHolder?
) {

    companion object {

        // Int values with no token: buildCaptureRequest sets them itself.
        @JvmField
        val ROTATION_OPTION = Config.Option("captureConfig.rotation", null)

        /**
         * Both options have a null token, so OptionCallback never copies them.
         */
        @JvmField
        val JPEG_QUALITY_OPTION = Config.Option("captureConfig.jpegQuality", null)
    }
}

// What the camera returned for an earlier capture.
class CaptureResultHolder(val captureResult: CaptureResult?)
