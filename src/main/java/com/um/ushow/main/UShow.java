package com.um.ushow.main;

import android.content.Context;

/**
 * The library's settings, set by the app that embeds it before its first call.
 */
public final class UShow {
    /** Context for system services and resources (network check, image loader). */
    public static Context appContext;
    /** Folder of the downloaded images. */
    public static String photoDir;
    /** Put in place of the md= value of the device parameters. */
    public static String cpMd = "";
    public static String serverHost = "ushow.example";
    public static int serverPort = 80;
    /** Path of the room list request on the server. */
    public static String apiPath = "/roomlist";
    /** Key of the posted parameters, given in the clear. */
    public static String cipherKey;
}
