package maps

import com.google.android.gms.dynamic.IObjectWrapper

// A camera update for a map to apply.
class CameraUpdate(val update: IObjectWrapper)
