/* Small replacement of microlog4android (not served): the app only holds a logger and never
 * logs through it, so this one carries just its name. */
package com.google.code.microlog4android;

public class Logger {
    private final String name;

    Logger(String name) {
        this.name = name;
    }
}
