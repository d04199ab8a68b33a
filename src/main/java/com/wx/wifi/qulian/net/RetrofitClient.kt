package com.wx.wifi.qulian.net

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Type 1 is the app's own server.
 */
class RetrofitClient(val type: Int) {

    /**
     * Retrofit rejects a base URL that does not end in '/', so a qulian.server value must keep it.
     */
    companion object {
        /** The server's address: the setting qulian.server, this machine by default. */
        fun baseUrl(): String = System.getProperty("qulian.server", "http://localhost:8080/")!!
    }

    /**
     * Builds a new Retrofit on every call. type is not read here.
     */
    fun getService(): ApiService {
        return Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
