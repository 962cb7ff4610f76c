/*
 * Callers write arguments into the token-headed parcel from obtainParcel, then transact sends it
 * synchronously and hands back the reply.
 */
package delegates

import android.os.IBinder
import android.os.Parcel
import ipc.ICameraUpdateFactoryDelegate

// The maps service's camera update factory, over its binder.
class CameraUpdateFactoryProxy(private val remote: IBinder) : ICameraUpdateFactoryDelegate {

    override fun obtainParcel(): Parcel {
        val data = Parcel.obtain()
        data.writeInterfaceToken("com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate")
        return data
    }

    override fun transact(data: Parcel, code: Int): Parcel {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } finally {
            // Data is recycled even when the call or readException throws; the reply is not, so
            // the caller recycles it after reading.
            data.recycle()
        }
        return reply
    }
}
