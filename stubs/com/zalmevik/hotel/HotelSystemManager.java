/*
 * Stand-in for HotelSystemManager of the hotel-TV vendor SDK (com.zalmevik.hotel), which no registry
 * serves: this host is no hotel TV, so it has no hotel device id and answers "".
 */
package com.zalmevik.hotel;

public class HotelSystemManager {

    public String getDeviceID() {
        return "";
    }
}
