/* Small replacement of microlog4android (not served): the loggers write to android.util.Log,
 * which needs no configuration, so configure() has nothing to read. */
package com.google.code.microlog4android.config;

import android.content.Context;

public class PropertyConfigurator {

    private PropertyConfigurator() {
    }

    public static PropertyConfigurator getConfigurator(Context context) {
        return new PropertyConfigurator();
    }

    public void configure() {
    }
}
