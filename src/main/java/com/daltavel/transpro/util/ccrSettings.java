/*
 * Holds app-wide constants: a database name, a local database version number, and base addresses
 * for web account pages, the guest API, a server and web views.
 */
package com.daltavel.transpro.util;

public class ccrSettings  {
    public static final String domainURL ="developer.booking.example";

    public static final String DBNAME = "ccrdb";
    public static final String WEBACCOUNTURL = "http://developer.booking.example";
    public static int LOCAL_DB_VERSION = 13;
    public static final String REQUESTEDURLAPI = "https://api.service.example/guest/";
    public static String SERVER_IP = "http://server.example";
    public static String REQUESTEDURLForWebview = "http://developer.booking.example/AppsServicesGuest/";
}
