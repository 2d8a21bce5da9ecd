/* Small replacement of microlog4android (not served): hands out loggers over android.util.Log. */
package com.google.code.microlog4android;

public class LoggerFactory {

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }
}
