// A stand-in for the maps service of Google Play services, a host program that can't be had here:
// a Binder that answers transaction 9 of the camera update factory with a new update.
package stubs

import android.os.Binder
import android.os.Parcel
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.model.LatLng

class MapsService : Binder() {

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 9) {
            return super.onTransact(code, data, reply, flags)
        }
        data.enforceInterface("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate")
        val latLng = if (data.readInt() != 0) LatLng.CREATOR.createFromParcel(data) else null
        val update = Update(latLng, data.readFloat())
        reply!!.writeNoException()
        reply.writeStrongBinder(ObjectWrapper.wrap(update).asBinder())
        return true
    }

    // The update that the service made: the place and the zoom that it read.
    class Update(val latLng: LatLng?, val zoom: Float)
}
