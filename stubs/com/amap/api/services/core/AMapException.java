/*
 * Stand-in for AMapException of the AMap search SDK (com.amap.api:search), which no registry
 * serves: only the result code of a successful search.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
