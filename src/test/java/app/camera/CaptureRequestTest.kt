/*
 * Robolectric tests of CameraUtils.buildCaptureRequest on a shadow camera 0, opened before each
 * test, with both surfaces released after. The shared options mix a CaptureRequest.Key option with
 * the token-less rotation and JPEG quality options, so one request shows both ways an option can
 * reach the request.
 */
package app.camera

import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.impl.CameraMetadataNative
import android.os.Handler
import android.os.Looper
import android.view.Surface
import config.CaptureConfig
import config.CaptureResultHolder
import config.Config
import config.DeferrableSurface
import config.OptionsBundle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CaptureRequestTest {

    /**
     * Set only in onOpened, which runs once openCamera idles the main looper.
     */
    private lateinit var device: CameraDevice
    private val first = DeferrableSurface()
    private val second = DeferrableSurface()
    /**
     * Each DeferrableSurface maps to a real Surface; buildCaptureRequest targets what its config's
     * surfaces map to.
     */
    private val surfaceMap = hashMapOf(
        first to Surface(SurfaceTexture(0)),
        second to Surface(SurfaceTexture(0))
    )
    private val options = OptionsBundle(mapOf(
        Config.Option("aeMode", CaptureRequest.CONTROL_AE_MODE) to 1,
        CaptureConfig.ROTATION_OPTION to 90,
        CaptureConfig.JPEG_QUALITY_OPTION to 80
    ))

    @Before
    fun openCamera() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!
        // Registers camera 0 with default characteristics so openCamera can find it.
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        manager.openCamera("0", object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {
                device = camera
            }
            override fun onDisconnected(camera: CameraDevice) {}
            override fun onError(camera: CameraDevice, error: Int) {}
        }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun releaseSurfaces() {
        surfaceMap.values.forEach { it.release() }
    }

    /**
     * Fixes options and tag t, so tests vary only surfaces, template and holder.
     */
    private fun config(surfaces: List<DeferrableSurface>, template: Int, holder: CaptureResultHolder? = null) =
        CaptureConfig(surfaces, template, options, "t", holder)

    @Test
    fun buildCaptureRequestAppliesOptionsTargetsAndTag() {
        val request = CameraUtils.buildCaptureRequest(config(listOf(first, second), CameraDevice.TEMPLATE_PREVIEW), device, surfaceMap)!!
        assertEquals(surfaceMap.values.toSet(), request.targets.toSet())
        // AE mode 1 arrives through the option's own key token.
        assertEquals(1, request.get(CaptureRequest.CONTROL_AE_MODE))
        // Rotation 90 has no token and lands in JPEG_ORIENTATION.
        assertEquals(90, request.get(CaptureRequest.JPEG_ORIENTATION))
        // Quality 80 is stored as a Byte, the JPEG_QUALITY key's type.
        assertEquals(80.toByte(), request.get(CaptureRequest.JPEG_QUALITY))
        assertEquals("t", request.tag)
    }

    @Test
    fun buildCaptureRequestBranches() {
        // A null device gives null rather than an exception.
        assertNull(CameraUtils.buildCaptureRequest(config(listOf(first), 1), null, surfaceMap))
        // An empty surface list also gives null.
        assertNull(CameraUtils.buildCaptureRequest(config(emptyList(), 1), device, surfaceMap))
        // A surface absent from the map must raise IllegalArgumentException.
        val missing = runCatching {
            CameraUtils.buildCaptureRequest(config(listOf(DeferrableSurface()), 1), device, surfaceMap)
        }.exceptionOrNull()
        assertTrue(missing is IllegalArgumentException)

        val earlier = device.createCaptureRequest(1).build()
        val result = TotalCaptureResult("0", CameraMetadataNative(), earlier, 0, 0L, emptyList(), 5, emptyArray())
        // A holder with a result makes the builder start from a reprocess request.
        val request = CameraUtils.buildCaptureRequest(config(listOf(first), 5, CaptureResultHolder(result)), device, surfaceMap)!!
        assertTrue(request.isReprocess)
    }
}
