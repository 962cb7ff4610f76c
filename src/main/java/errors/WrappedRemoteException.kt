package errors

import android.os.RemoteException

class WrappedRemoteException(code: Int, cause: RemoteException) : RuntimeException(cause)
