package dynamic

import android.os.IInterface

// The camera update that the maps service made.
interface ICameraUpdateDelegate : IInterface
