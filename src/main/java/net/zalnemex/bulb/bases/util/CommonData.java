package net.zalnemex.bulb.bases.util;

/**
 * State shared between screens for the life of the process.
 */
public class CommonData {
    /**
     * True while the app is being opened from a notification: the next unlock then goes to the
     * main tabs and resets this to false.
     */
    public static boolean notificationinto = false;
}
