package maps

import dynamic.ICameraUpdateDelegate

// A camera update for a map to apply.
class CameraUpdate(val update: ICameraUpdateDelegate)
