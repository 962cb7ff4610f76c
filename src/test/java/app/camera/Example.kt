/*
 * Prints three CameraUtils results: a maps camera update made through MapsService, an NV21
 * conversion of a 2x2 frame and a 304 response for a Volley request.
 */
package app.camera

import com.android.volley.Header
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.model.LatLng
import delegates.CameraUpdateFactoryProxy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.MapsService
import java.nio.ByteBuffer

// An example, not a test: run it with `mvn -B test -Dtest=Example`.
@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        // The host's part: the maps service's camera update factory.
        CameraUtils.cameraUpdateFactory = CameraUpdateFactoryProxy(MapsService())
        // Unwrapping gives back the Update that MapsService built from the parcelled place and
        // zoom.
        val update = ObjectWrapper.unwrap<MapsService.Update>(CameraUtils.newLatLngZoom(LatLng(-23.96, -46.33), 14f).update)
        println("newLatLngZoom: ${update.latLng} zoom ${update.zoom}")

        // A 2x2 frame with one U and one V sample; output starts Y 1, 2, 3, 4, then V 6 before U
        // 5.
        val y = Plane(ByteBuffer.wrap(bytes(1, 2, 3, 4)), 2, 1)
        val u = Plane(ByteBuffer.wrap(bytes(5)), 1, 1)
        val v = Plane(ByteBuffer.wrap(bytes(6)), 1, 1)
        println("yuv420ToNv21: ${CameraUtils.yuv420ToNv21(Image(35, 2, 2, y, u, v)).contentToString()}")

        val request = StringRequest(Request.Method.GET, "http://localhost/", {}, {})
        // The request has no cache entry, so the response carries no data and only the given Date
        // header.
        val response = CameraUtils.notModifiedResponse(request, 12L, listOf(Header("Date", "today")))
        println("notModifiedResponse: ${response.statusCode} ${response.allHeaders}")
    }
}
