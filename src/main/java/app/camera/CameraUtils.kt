/*
 * Gathers unrelated static helpers on one abstract class: Volley response building and stream
 * reading, camera image conversion and capture request building, lazily created shared instances,
 * fixed build-flavor checks, map camera updates, saved-state restoration and context unwrapping.
 * The helpers share no state except the companion's fields, chiefly the lazily created main-thread
 * executor and the camera update factory that newLatLngZoom requires to be set first.
 * buildCaptureRequest calls applyOptions before it sets JPEG rotation and quality, so those two
 * explicit values replace any copied ones. Instances exist only through subclasses that implement
 * the four abstract methods at the end.
 */
package app.camera

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.graphics.ImageFormat
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.RemoteException
import android.view.Surface
import androidx.lifecycle.SavedStateHandle
import attribution.AttributionHelper
import builder.ConfigBuilder
import callbacks.OptionCallback
import com.android.volley.Cache
import com.android.volley.Header
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.VolleyLog
import com.android.volley.toolbox.ByteArrayPool
import com.android.volley.toolbox.PoolingByteArrayOutputStream
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RuntimeRemoteException
import common.Preconditions
import compat.CaptureRequestCompat
import config.CaptureConfig
import config.Config
import config.DeferrableSurface
import config.OptionsBundle
import content.DefaultContent
import core.ImageConfig
import delegates.CameraUpdateFactoryProxy
import holder.ValueHolder
import image.ImageProxy
import ipc.ICameraUpdateFactoryDelegate
import logging.Logger
import maps.CameraUpdate
import parcel.ParcelUtils
import reflect.ReflectionAccess
import source.SourceOwner
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TreeSet

abstract class CameraUtils : ReflectionAccess {

    companion object {

        @Volatile
        @JvmField
        var mainExecutor: MainHandlerExecutor? = null

        /**
         * Must be assigned before newLatLngZoom is called, which checks it for null before every
         * transaction.
         */
        @JvmField
        var cameraUpdateFactory: CameraUpdateFactoryProxy? = null

        @JvmField
        var imageConfig: ImageConfig? = null

        // Builds a 304 response, merging the cached headers that the new response does not override.
        @JvmStatic
        fun notModifiedResponse(
            request: Request<*>,
            networkTimeMs: Long,
            responseHeaders: List<Header>
        ): NetworkResponse {
            // Without a cache entry there is nothing to merge: the response carries no body and
            // exactly the headers the server sent.
            val entry: Cache.Entry = request.cacheEntry
                ?: return NetworkResponse(HttpURLConnection.HTTP_NOT_MODIFIED, null, true, networkTimeMs, responseHeaders)
            // Case-insensitive so that a fresh "etag" header hides a cached "ETag" one; only names
            // are compared, never values.
            val headerNames = TreeSet<String>(String.CASE_INSENSITIVE_ORDER)
            if (!responseHeaders.isEmpty()) {
                for (header in responseHeaders) {
                    headerNames.add(header.name)
                }
            }
            // Fresh headers come first and are always kept; cached ones are only appended after
            // them. For example, fresh [ETag] and cached [etag, Content-Type] give [ETag,
            // Content-Type].
            val combined = ArrayList<Header>(responseHeaders)
            // The full header list is preferred because it can hold repeated names; the
            // name-to-value map is the fallback when that list is null.
            val allHeaders = entry.allResponseHeaders
            if (allHeaders != null) {
                if (!allHeaders.isEmpty()) {
                    for (header in allHeaders) {
                        if (!headerNames.contains(header.name)) {
                            combined.add(header)
                        }
                    }
                }
            } else if (!entry.responseHeaders.isEmpty()) {
                for ((key, value) in entry.responseHeaders) {
                    if (!headerNames.contains(key)) {
                        combined.add(Header(key, value))
                    }
                }
            }
            // The body comes from the cache entry, since a 304 reply has no body of its own.
            return NetworkResponse(HttpURLConnection.HTTP_NOT_MODIFIED, entry.data, true, networkTimeMs, combined)
        }

        @JvmStatic
        fun defaultRegistry(): DefaultRegistry {
            // Double-checked creation: the unlocked test avoids locking once the instance exists,
            // and the second test under the lock stops two threads from both creating one.
            if (DefaultRegistry.instance == null) {
                synchronized(DefaultRegistry::class.java) {
                    if (DefaultRegistry.instance == null) {
                        DefaultRegistry.instance = DefaultRegistry()
                    }
                }
            }
            return DefaultRegistry.instance
        }

        @JvmStatic
        @Throws(IOException::class)
        fun inputStreamToBytes(stream: InputStream, contentLength: Int, pool: ByteArrayPool): ByteArray {
            // contentLength only sizes the output buffer up front; the loop still reads until end
            // of stream, so a wrong length just costs extra growth.
            val output = PoolingByteArrayOutputStream(pool, contentLength)
            var buffer: ByteArray? = null
            try {
                // A 1024-byte scratch buffer is borrowed from the pool and must go back through
                // returnBuf, which the finally block does on success and failure alike.
                buffer = pool.getBuf(1024)
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) {
                        // toByteArray copies the data before the finally block closes the output
                        // stream and returns its pooled memory.
                        return output.toByteArray()
                    }
                    output.write(buffer, 0, read)
                }
            } finally {
                try {
                    // A failure to close is only logged, so it never replaces the result or the
                    // exception from the read loop.
                    stream.close()
                } catch (e: IOException) {
                    VolleyLog.d("Error occurred when closing InputStream")
                }
                pool.returnBuf(buffer)
                output.close()
            }
        }

        // The build's flavor id is fixed to "bikesantos"; each check compares it with one flavor.
        @JvmStatic
        fun isIntegraUfrj(): Boolean {

            return "bikesantos" == "integraufrj"

        }

        @JvmStatic
        fun defaultProvider(): DefaultProvider {
            if (DefaultProvider.instance == null) {
                synchronized(DefaultProvider::class.java) {
                    if (DefaultProvider.instance == null) {
                        DefaultProvider.instance = DefaultProvider(0)
                    }
                }
            }
            return DefaultProvider.instance
        }

        @JvmStatic
        fun jpegToByteArray(image: ImageProxy): ByteArray {
            // Only JPEG is accepted, and the first plane holds the whole image.
            if (image.format != ImageFormat.JPEG) {
                throw IllegalArgumentException("Incorrect image format of the input image proxy: " + image.format)
            }
            // rewind moves the position to 0, so the copy covers the buffer's full capacity no
            // matter how much of it an earlier reader consumed.
            val buffer = image.planes[0].buffer
            val bytes = ByteArray(buffer.capacity())
            buffer.rewind()
            buffer.get(bytes)
            return bytes
        }

        @JvmStatic
        fun mainThreadExecutor(): MainHandlerExecutor {
            if (mainExecutor == null) {
                synchronized(CameraUtils::class.java) {
                    if (mainExecutor == null) {
                        // The handler is bound to the main looper, so every task this executor
                        // runs executes on the main thread.
                        mainExecutor = MainHandlerExecutor(Handler(Looper.getMainLooper()))
                    }
                }
            }
            return mainExecutor!!
        }

        @JvmStatic
        fun isMarica(): Boolean {

            return "bikesantos" == "marica"

        }

        @JvmStatic
        fun isMobfacil(): Boolean {

            return "bikesantos" == "mobfacil"

        }

        @JvmStatic
        fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate {
            Preconditions.checkNotNull(latLng, "latLng must not be null")
            try {
                val delegate: ICameraUpdateFactoryDelegate? = cameraUpdateFactory
                Preconditions.checkNotNull(delegate, "CameraUpdateFactory is not initialized")
                // The latitude/longitude are written before the zoom; the receiving side reads the
                // parcel in that order.
                val data = delegate!!.obtainParcel()
                ParcelUtils.writeParcelable(data, latLng)
                data.writeFloat(zoom)
                // The transaction code is passed unchanged; the reply must supply a binder, which
                // is wrapped as the update object.
                val reply = delegate.transact(data, 9)
                val update: IObjectWrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder())
                // The reply is recycled only after the binder has been read from it.
                reply.recycle()
                return CameraUpdate(update)
            } catch (e: RemoteException) {
                // The checked remote failure is rethrown as an unchecked exception, so callers do
                // not need to declare it.
                throw RuntimeRemoteException(e)
            }
        }

        @JvmStatic
        fun isPesqueira(): Boolean {

            return "bikesantos" == "pesqueira"

        }

        @JvmStatic
        fun isPetrolina(): Boolean {

            return "bikesantos" == "petrolina"

        }

        // Adds an empty animator spanning the longest child so the set lasts as long as all of them.
        @JvmStatic
        fun playTogetherWithTotalDuration(set: AnimatorSet, animators: ArrayList<Animator>) {
            val size = animators.size
            var totalDuration = 0L
            for (i in 0 until size) {
                val animator = animators[i]
                // Each child ends at its start delay plus its duration; with (100 ms delay, 300
                // ms) and (0, 500 ms) the longest is 500 ms.
                totalDuration = Math.max(totalDuration, animator.duration + animator.startDelay)
            }
            val spacer: Animator = ValueAnimator.ofInt(0, 0)
            spacer.duration = totalDuration
            // The caller's list is modified: the spacer is inserted at index 0 before the whole
            // list is handed to the set.
            animators.add(0, spacer)
            set.playTogether(animators)
        }

        @JvmStatic
        fun createHolder(owner: SourceOwner): ValueHolder {
            val holder = ValueHolder(11, false)
            holder.content = DefaultContent(0)
            return holder
        }

        @JvmStatic
        fun isRecife(): Boolean {

            return "bikesantos" == "recife"

        }

        @JvmStatic
        fun isRioBranco(): Boolean {

            return "bikesantos" == "riobranco"

        }

        @JvmStatic
        fun isSantos(): Boolean {

            return "bikesantos" == "santos"

        }

        @JvmStatic
        fun isSaoJoseDosCampos(): Boolean {

            return "bikesantos" == "saojosedoscampos"

        }

        // Copies the Y plane row by row, then interleaves the V and U planes as NV21.
        @JvmStatic
        fun yuv420ToNv21(image: ImageProxy): ByteArray {
            val yPlane = image.planes[0]
            val uPlane = image.planes[1]
            val vPlane = image.planes[2]
            val yBuffer = yPlane.buffer
            val uBuffer = uPlane.buffer
            val vBuffer = vPlane.buffer
            yBuffer.rewind()
            uBuffer.rewind()
            vBuffer.rewind()
            // ySize includes any row padding, so the output array is the full Y plane plus half of
            // width*height for the interleaved chroma bytes.
            val ySize = yBuffer.remaining()
            val nv21 = ByteArray(image.height * image.width / 2 + ySize)
            var position = 0
            for (row in 0 until image.height) {
                // Only width bytes per row are copied, which drops the padding at the end of each
                // row in the result.
                yBuffer.get(nv21, position, image.width)
                position += image.width
                val rowStart = yBuffer.position() - image.width
                // Jumps to the start of the next row; with width 4 and rowStride 8, after row 0
                // the position moves from 4 to 8. The min keeps the last row from passing the
                // buffer's end when it lacks trailing padding.
                yBuffer.position(Math.min(ySize, yPlane.rowStride + rowStart))
            }
            val chromaHeight = image.height / 2
            val chromaWidth = image.width / 2
            val vRowStride = vPlane.rowStride
            val uRowStride = uPlane.rowStride
            val vPixelStride = vPlane.pixelStride
            val uPixelStride = uPlane.pixelStride
            val vRow = ByteArray(vRowStride)
            val uRow = ByteArray(uRowStride)
            for (row in 0 until chromaHeight) {
                // A row normally takes rowStride bytes, but the final row may be shorter, so at
                // most the remaining bytes are read.
                vBuffer.get(vRow, 0, Math.min(vRowStride, vBuffer.remaining()))
                uBuffer.get(uRow, 0, Math.min(uRowStride, uBuffer.remaining()))
                var vIndex = 0
                var uIndex = 0
                // NV21 stores V before U for each sample. With pixelStride 2 the samples come from
                // row indexes 0, 2, 4 and so on, skipping the bytes in between.
                for (col in 0 until chromaWidth) {
                    nv21[position++] = vRow[vIndex]
                    nv21[position++] = uRow[uIndex]
                    vIndex += vPixelStride
                    uIndex += uPixelStride
                }
            }
            return nv21
        }

        @JvmStatic
        fun isZaePelotas(): Boolean {

            return "bikesantos" == "zaepelotas"

        }

        @JvmStatic
        fun isZaeAracaju(): Boolean {

            return "bikesantos" == "zaearacaju"

        }

        @JvmStatic
        fun isZaeBarbalha(): Boolean {

            return "bikesantos" == "zaebarbalha"

        }

        @JvmStatic
        fun isZaeFozDoIguacu(): Boolean {

            return "bikesantos" == "zaefozdoiguacu"

        }

        @JvmStatic
        fun isZaeSerra(): Boolean {

            return "bikesantos" == "zaeserra"

        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun applyOptions(builder: CaptureRequest.Builder, config: Config) {
            val collector = ConfigBuilder(0)
            // Every option in config is passed through the callback into collector, and the
            // resulting options are then wrapped as a bundle.
            config.forEachOption(OptionCallback(19, collector, config))
            val bundle = OptionsBundle.from(collector.options)
            for (option in bundle.listOptions()) {
                // Each option's token is assumed to be a capture request key; its stored value is
                // set under that key.
                val key = option.token as CaptureRequest.Key<Any?>
                try {
                    builder.set(key, bundle.retrieveOption(option))
                } catch (e: IllegalArgumentException) {
                    // A key the builder rejects is logged and skipped, so the remaining options
                    // are still applied.
                    Logger.warn("CaptureRequestBuilder", "CaptureRequest.Key is not supported: $key")
                }
            }
        }

        @JvmStatic
        fun valueForOrdinal(ordinal: Int): Int {
            // Maps ordinal 0, 1 or 2 to value 1, 2 or 3; any other ordinal, negative ones
            // included, falls back to 1.
            val values = intArrayOf(1, 2, 3)
            for (index in 0 until 3) {
                val value = values[index]
                if (value - 1 == ordinal) {
                    return value
                }
            }
            return 1
        }

        @JvmStatic
        fun isBicicletar(): Boolean {

            return "bikesantos" == "bicicletar"

        }

        @JvmStatic
        fun isBikeBh(): Boolean {

            return "bikesantos" == "bikebh"

        }

        @JvmStatic
        fun isBikeNiteroi(): Boolean {

            return "bikesantos" == "bikeniteroi"

        }

        @JvmStatic
        fun isPelotas(): Boolean {

            return "bikesantos" == "pelotas"

        }

        @JvmStatic
        fun isBikes(): Boolean {

            return "bikesantos" == "bikes"

        }

        @JvmStatic
        fun isBikeSanja(): Boolean {

            return "bikesantos" == "bikesanja"

        }

        @JvmStatic
        fun isBikeSantos(): Boolean {

            // Unlike the other checks, both literals here are equal, so this check always returns
            // true.
            return "bikesantos" == "bikesantos"

        }

        @JvmStatic
        fun isBikeSjc(): Boolean {

            return "bikesantos" == "bikesjc"

        }

        @JvmStatic
        fun isBikeVitoria(): Boolean {

            return "bikesantos" == "bikevitoria"

        }

        @JvmStatic
        fun isBraganca(): Boolean {

            return "bikesantos" == "braganca"

        }

        @JvmStatic
        fun buildCaptureRequest(
            captureConfig: CaptureConfig,
            device: CameraDevice?,
            surfaceMap: HashMap<DeferrableSurface, Surface>
        ): CaptureRequest? {
            // With no open device no request can be built, and null is returned rather than an
            // exception.
            if (device == null) {
                return null
            }
            val surfaces = Collections.unmodifiableList(captureConfig.surfaces)
            val targets = ArrayList<Surface>()
            for (deferrable in surfaces) {
                // Every surface in the config must already have a configured Surface; a single
                // missing one aborts the whole request.
                val surface = surfaceMap[deferrable]
                    ?: throw IllegalArgumentException("DeferrableSurface not in configuredSurfaceMap")
                targets.add(surface)
            }
            // A config with no surfaces yields null, because a request needs at least one target.
            if (targets.isEmpty()) {
                return null
            }
            val templateType = captureConfig.templateType
            // The zero-shutter-lag template reprocesses a previous result when one is available.
            val holder =
                if (templateType == CameraDevice.TEMPLATE_ZERO_SHUTTER_LAG) captureConfig.captureResultHolder else null
            val result = holder?.captureResult
            // A reprocess request is built only when the zero-shutter-lag template is used and the
            // holder actually has a full capture result; otherwise the template builds a normal
            // request.
            val builder: CaptureRequest.Builder = if (result is TotalCaptureResult) {
                CaptureRequestCompat.createReprocessRequest(device, result)
            } else {
                device.createCaptureRequest(templateType)
            }
            val options = captureConfig.implementationOptions
            applyOptions(builder, options)
            val rotationOption = CaptureConfig.ROTATION_OPTION
            if (options.containsOption(rotationOption)) {
                // Applied after applyOptions, so this explicit orientation replaces any value
                // copied with the generic options.
                builder.set(CaptureRequest.JPEG_ORIENTATION, options.retrieveOption(rotationOption) as Int?)
            }
            val qualityOption = CaptureConfig.JPEG_QUALITY_OPTION
            if (options.containsOption(qualityOption)) {
                // The quality is stored as an Int but the key takes a byte, so it is narrowed
                // here, for example 95 becomes the byte 95.
                builder.set(CaptureRequest.JPEG_QUALITY, (options.retrieveOption(qualityOption) as Int).toByte())
            }
            for (surface in targets) {
                builder.addTarget(surface)
            }
            // The tag is taken from the config, so it can be recovered from the request later.
            builder.setTag(captureConfig.tag)
            return builder.build()
        }

        @JvmStatic
        fun isCaraguatatuba(): Boolean {

            return "bikesantos" == "caraguatatuba"

        }

        @JvmStatic
        fun isCaruaru(): Boolean {

            return "bikesantos" == "caruaru"

        }

        @JvmStatic
        fun clamp(value: Int, min: Int, max: Int): Int {
            // The lower bound is tested first, so if min exceeds max the result is min for small
            // values and max for large ones.
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        fun isCrato(): Boolean {

            return "bikesantos" == "crato"

        }

        @JvmStatic
        fun createSavedStateHandle(restoredState: Bundle?, defaultState: Bundle?): SavedStateHandle {
            // Restored state wins: the default bundle is used only when there is nothing to
            // restore, and then its entries are copied key by key.
            if (restoredState == null) {
                if (defaultState == null) {
                    return SavedStateHandle()
                }
                val state = HashMap<String, Any?>()
                for (key in defaultState.keySet()) {
                    state[key] = defaultState.get(key)
                }
                return SavedStateHandle(state)
            }
            // The class loader is set before reading so the saved values can be unmarshalled into
            // the classes of this app.
            restoredState.classLoader = SavedStateHandle::class.java.classLoader
            val keys: ArrayList<*>? = restoredState.getParcelableArrayList<Parcelable>("keys")
            val values: ArrayList<*>? = restoredState.getParcelableArrayList<Parcelable>("values")
            // The two lists are parallel; if either is missing or their sizes differ, check throws
            // IllegalStateException.
            check(!(keys == null || values == null || keys.size != values.size)) {
                "Invalid bundle passed as restored state"
            }
            // A LinkedHashMap keeps the saved keys in their saved order.
            val state = LinkedHashMap<String, Any?>()
            val size = keys!!.size
            for (i in 0 until size) {
                state[keys[i] as String] = values!![i]
            }
            return SavedStateHandle(state)
        }

        @JvmStatic
        fun isCuritiba(): Boolean {

            return "bikesantos" == "curitiba"

        }

        @JvmStatic
        fun defaultFactory(): DefaultFactory {
            if (DefaultFactory.instance == null) {
                synchronized(DefaultFactory::class.java) {
                    if (DefaultFactory.instance == null) {
                        DefaultFactory.instance = DefaultFactory(0)
                    }
                }
            }
            return DefaultFactory.instance
        }

        @JvmStatic
        fun isUfjf(): Boolean {

            return "bikesantos" == "ufjf"

        }

        @JvmStatic
        fun expandedCapacity(oldCapacity: Int, minCapacity: Int): Int {
            // A negative minCapacity means the requested size overflowed Int.
            if (minCapacity < 0) {
                throw AssertionError("cannot store more than MAX_VALUE elements")
            }
            // Growth is about one and a half times plus one; 10 becomes 16. If that is still below
            // minCapacity it rounds up to a power of two, so minCapacity 40 gives 64.
            var newCapacity = oldCapacity + (oldCapacity shr 1) + 1
            if (newCapacity < minCapacity) {
                newCapacity = Integer.highestOneBit(minCapacity - 1) shl 1
            }
            // If the new capacity itself overflowed to a negative number, it is capped at
            // Int.MAX_VALUE.
            return if (newCapacity < 0) Int.MAX_VALUE else newCapacity
        }

        @JvmStatic
        fun isFortaleza(): Boolean {

            return "bikesantos" == "fortaleza"

        }

        // On API 30+ the application context keeps the caller's attribution tag.
        @JvmStatic
        fun getApplicationContext(context: Context): Context {
            val applicationContext = context.applicationContext
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The tag is read from the caller's context, not from the application context, so
                // it survives the switch to the application context.
                val tag = AttributionHelper.getAttributionTag(context)
                if (tag != null) {
                    return AttributionHelper.createAttributionContext(applicationContext, tag)
                }
            }
            return applicationContext
        }

        @JvmStatic
        fun getApplication(context: Context): Application? {
            var current: Context? = getApplicationContext(context)
            // Walks the base-context chain until an Application is found; reaching a context that
            // is not a wrapper ends the walk with null.
            while (current is ContextWrapper) {
                if (current is Application) {
                    return current
                }
                val wrapper: ContextWrapper = current
                current = wrapper.baseContext
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On API 30 and above, each wrapper's attribution tag is applied to its base
                    // context before the next step, so the tag is kept along the walk.
                    val tag = AttributionHelper.getAttributionTag(wrapper)
                    if (tag != null) {
                        current = AttributionHelper.createAttributionContext(current, tag)
                    }
                }
            }
            return null
        }
    }

    /**
     * These four abstract members have no body here; each concrete subclass must implement them,
     * each taking a class and, for getAccessor, also one of its fields.
     */
    abstract fun getComponentNames(type: Class<*>): Array<String>

    abstract fun isRecord(type: Class<*>): Boolean

    abstract fun getAccessor(type: Class<*>, field: Field): Method

    abstract fun getCanonicalConstructor(type: Class<*>): Constructor<*>

}
