package dynamic

import android.os.IBinder

object ICameraUpdateFactoryDelegateStub {

    // The local object where the binder is local, else a proxy over the binder.
    @JvmStatic
    fun asInterface(binder: IBinder): ICameraUpdateDelegate {
        val local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper")
        if (local is ICameraUpdateDelegate) {
            return local
        }
        return object : ICameraUpdateDelegate {
            override fun asBinder(): IBinder = binder
        }
    }
}
