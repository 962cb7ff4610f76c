/*
 * Split so callers can write call arguments between obtaining the parcel and sending it.
 */
package ipc

import android.os.Parcel

interface ICameraUpdateFactoryDelegate {

    // A Parcel that starts with the interface token.
    fun obtainParcel(): Parcel

    // Sends data under code, recycles it and gives the checked reply.
    fun transact(data: Parcel, code: Int): Parcel
}
