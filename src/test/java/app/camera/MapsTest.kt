/*
 * Tests newLatLngZoom over the static cameraUpdateFactory, which each test sets first since the
 * field is shared: MapsService answers the binder call, and the failures cover an unset factory
 * and a binder that throws.
 */
package app.camera

import android.os.Binder
import android.os.Parcel
import android.os.RemoteException
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RuntimeRemoteException
import delegates.CameraUpdateFactoryProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.MapsService

@RunWith(RobolectricTestRunner::class)
class MapsTest {

    @Test
    fun newLatLngZoomAsksTheMapsService() {
        CameraUtils.cameraUpdateFactory = CameraUpdateFactoryProxy(MapsService())
        // The service reads a presence int, the LatLng and the zoom float, so both come back
        // unchanged.
        val update = ObjectWrapper.unwrap<MapsService.Update>(CameraUtils.newLatLngZoom(LatLng(51.5, -0.12), 15f).update)
        assertEquals(LatLng(51.5, -0.12), update.latLng)
        assertEquals(15f, update.zoom)
    }

    @Test
    fun newLatLngZoomFailures() {
        // With no factory set the call fails early with this fixed NullPointerException message.
        CameraUtils.cameraUpdateFactory = null
        val uninitialized = runCatching { CameraUtils.newLatLngZoom(LatLng(0.0, 0.0), 1f) }.exceptionOrNull()
        assertTrue(uninitialized is NullPointerException)
        assertEquals("CameraUpdateFactory is not initialized", uninitialized!!.message)

        val down = RemoteException("down")
        CameraUtils.cameraUpdateFactory = CameraUpdateFactoryProxy(object : Binder() {
            // This local Binder throws from onTransact, which the proxy's transact passes on.
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean = throw down
        })
        val wrapped = runCatching { CameraUtils.newLatLngZoom(LatLng(0.0, 0.0), 1f) }.exceptionOrNull()
        // The RemoteException must come back wrapped in RuntimeRemoteException, keeping the
        // original as cause.
        assertTrue(wrapped is RuntimeRemoteException)
        assertEquals(down, wrapped!!.cause)
    }
}
