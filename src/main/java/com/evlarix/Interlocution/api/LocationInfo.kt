/*
 * Carries one location reading as plain fields: latitude, longitude, altitude, accuracy and an int
 * status, all starting at zero.
 */
package com.evlarix.Interlocution.api

import java.io.Serializable

/**
 * Serializable matters here because MasterProfile, itself Serializable, holds an ArrayList of
 * these. An unset reading has zero for every coordinate and a status of 0.
 */
class LocationInfo : ApiBean, Serializable {
    private var latitude = 0.0
    private var longitude = 0.0
    private var altitude = 0.0
    private var accuracy = 0.0
    private var status = 0
    fun getLatitude(): Double {
        return latitude
    }

    fun getStatus(): Int {
        return status
    }

    fun getLongitude(): Double {
        return longitude
    }

    fun getAltitude(): Double {
        return altitude
    }

    fun getAccuracy(): Double {
        return accuracy
    }

    fun setLatitude(latitude: Double) {
        this.latitude = latitude
    }

    fun setStatus(status: Int) {
        this.status = status
    }

    fun setLongitude(longitude: Double) {
        this.longitude = longitude
    }

    fun setAltitude(altitude: Double) {
        this.altitude = altitude
    }

    fun setAccuracy(accuracy: Double) {
        this.accuracy = accuracy
    }
}
