// Stand-in for the Meiqia chat SDK (a service not rebuilt): debug switch.
package com.meiqia.core;

public class MQManager {

    public static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
