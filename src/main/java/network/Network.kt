package network

import com.android.volley.Cache
import com.android.volley.VolleyLog

typealias Request<T> = com.android.volley.Request<T>

typealias CacheEntry = Cache.Entry

typealias Header = com.android.volley.Header

typealias NetworkResponse = com.android.volley.NetworkResponse

object NetworkLog {

    @JvmStatic
    fun debug(message: String) {
        VolleyLog.d(message)
    }
}
