/*
 * Static wrapper that starts a reprocess request builder on a device from an earlier
 * TotalCaptureResult.
 */
package compat

import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult

object CaptureRequestCompat {

    @JvmStatic
    fun createReprocessRequest(device: CameraDevice, result: TotalCaptureResult): CaptureRequest.Builder =
        device.createReprocessCaptureRequest(result)
}
