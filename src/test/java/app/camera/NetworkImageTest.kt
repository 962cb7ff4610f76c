/*
 * Tests CameraUtils' Volley and image helpers with small fakes: Plane and Image implement
 * ImageProxy over ByteBuffers, bytes builds byte arrays from Int literals, and request gives a
 * Volley request carrying a chosen cache entry.
 */
package app.camera

import com.android.volley.Cache
import com.android.volley.Header
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.ByteArrayPool
import image.ImageProxy
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.IOException
import java.nio.ByteBuffer

class Plane(override val buffer: ByteBuffer, override val rowStride: Int, override val pixelStride: Int) :
    ImageProxy.PlaneProxy

class Image(override val format: Int, override val width: Int, override val height: Int, vararg planes: Plane) :
    ImageProxy {
    /**
     * Copies the Plane varargs into an array typed as PlaneProxy, as ImageProxy.planes requires.
     */
    override val planes: Array<ImageProxy.PlaneProxy> = arrayOf(*planes)
}

fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

@RunWith(RobolectricTestRunner::class)
class NetworkImageTest {

    /**
     * Parsing and delivery are no-ops; only the cache entry matters to notModifiedResponse.
     */
    private fun request(entry: Cache.Entry?) = object : Request<String>(Method.GET, "http://localhost/", null) {
        override fun parseNetworkResponse(response: NetworkResponse?): Response<String>? = null
        override fun deliverResponse(response: String?) {}
    }.apply { cacheEntry = entry }

    @Test
    fun notModifiedResponseMergesCachedHeaders() {
        val entry = Cache.Entry()
        entry.data = bytes(1, 2)
        entry.allResponseHeaders = listOf(Header("date", "old"), Header("Content-Type", "x"))
        val fresh = listOf(Header("Date", "new"))
        val response = CameraUtils.notModifiedResponse(request(entry), 7L, fresh)
        assertEquals(304, response.statusCode)
        assertTrue(response.notModified)
        assertArrayEquals(entry.data, response.data)
        // The fresh Date replaces the cached date regardless of case and comes first; the cached
        // Content-Type follows.
        assertEquals(listOf(Header("Date", "new"), Header("Content-Type", "x")), response.allHeaders)

        // Without a cache entry there is no data and the headers are just the fresh ones.
        val uncached = CameraUtils.notModifiedResponse(request(null), 7L, fresh)
        assertNull(uncached.data)
        assertEquals(fresh, uncached.allHeaders)

        entry.allResponseHeaders = null
        // With no header list, the cached header map is merged instead, with the same result.
        entry.responseHeaders = mapOf("date" to "old", "Content-Type" to "x")
        assertEquals(listOf(Header("Date", "new"), Header("Content-Type", "x")),
            CameraUtils.notModifiedResponse(request(entry), 7L, fresh).allHeaders)
    }

    @Test
    fun inputStreamToBytesReadsWholeStreamAndClosesIt() {
        // The 10 passed in is far below the 3000 bytes, yet every byte must come back.
        val data = ByteArray(3000) { it.toByte() }
        var closed = false
        val stream = object : ByteArrayInputStream(data) {
            override fun close() {
                closed = true
            }
        }
        assertArrayEquals(data, CameraUtils.inputStreamToBytes(stream, 10, ByteArrayPool(4096)))
        // The stream must be closed once read.
        assertTrue(closed)

        // An IOException from close must not fail the call; the bytes still come back.
        val failing = object : ByteArrayInputStream(data) {
            override fun close() = throw IOException("close")
        }
        assertArrayEquals(data, CameraUtils.inputStreamToBytes(failing, 10, ByteArrayPool(4096)))
    }

    @Test
    fun jpegToByteArrayCopiesWholeBuffer() {
        val buffer = ByteBuffer.wrap(bytes(1, 2, 3))
        // Moves the position to 1; the copy must still start from byte 0.
        buffer.get()
        assertArrayEquals(bytes(1, 2, 3), CameraUtils.jpegToByteArray(Image(256, 1, 1, Plane(buffer, 3, 1))))
        // Format 35 is rejected, with a message ending in that number.
        val e = runCatching { CameraUtils.jpegToByteArray(Image(35, 1, 1, Plane(buffer, 3, 1))) }.exceptionOrNull()
        assertTrue(e is IllegalArgumentException && e.message!!.endsWith("35"))
    }

    @Test
    fun yuv420ToNv21DropsPaddingAndInterleavesVu() {
        // 4x4: Y rows padded to 6 bytes (the last row unpadded); chroma 2x2 with pixelStride 2.
        val y = ByteBuffer.wrap(bytes(1, 2, 3, 4, 0, 0, 5, 6, 7, 8, 0, 0, 9, 10, 11, 12, 0, 0, 13, 14, 15, 16))
        // U samples sit at 0, 2, 4 and 6: pixelStride 2, rowStride 4, the last row's padding
        // absent, so 7 bytes.
        val u = ByteBuffer.wrap(bytes(21, 0, 22, 0, 23, 0, 24))
        val v = ByteBuffer.wrap(bytes(31, 0, 32, 0, 33, 0, 34))
        val nv21 = CameraUtils.yuv420ToNv21(Image(35, 4, 4, Plane(y, 6, 1), Plane(u, 4, 2), Plane(v, 4, 2)))
        // Only the first 24 bytes are compared: the 16 Y bytes without padding, then V and U
        // interleaved, V first.
        assertArrayEquals(bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 31, 21, 32, 22, 33, 23, 34, 24),
            nv21.copyOf(24))
    }
}
