/*
 * Frame contract: format, size and per-plane buffers with their row and pixel strides.
 */
package image

import java.nio.ByteBuffer

// The image that a camera hands in.
interface ImageProxy {

    val format: Int

    val width: Int

    val height: Int

    val planes: Array<PlaneProxy>

    interface PlaneProxy {

        val buffer: ByteBuffer

        val rowStride: Int

        val pixelStride: Int
    }
}
