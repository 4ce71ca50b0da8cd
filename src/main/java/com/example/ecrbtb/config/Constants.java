package com.example.ecrbtb.config;

public class Constants {
    /** Web API host, read from the b2b_preference setting api_url by MyApplication.initBaseUrl. */
    public static String API_URL = "";
    /** H5 mall host, read from the b2b_preference setting base_url. */
    public static String BASE_URL = "";
    public static boolean IS_SET_APPCACHE = false;
    /**
     * Restored at each start by MyApplication.onCreate from the stored login and setup values.
     */
    public static boolean IS_SUPPLIER_LOGIN = false;
    public static boolean IS_CUSTOMIZED = false;
    public static boolean IS_MULTIZONER = false;
}
