package net.zalnemex.iems.main.model;

/**
 * Creates a CommonLog tagged with the simple name of the calling class.
 */
public class LogFactory {

    public static CommonLog createLog() {
        String className = new Throwable().getStackTrace()[1].getClassName();
        return new CommonLog(className.substring(className.lastIndexOf('.') + 1));
    }
}
