/*
 * Nullable Parcelable writer; the reading side checks the leading int before calling the type's
 * CREATOR, as MapsService does with LatLng.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable

object ParcelUtils {

    // A 1 and the value, or a 0 for null.
    @JvmStatic
    fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
