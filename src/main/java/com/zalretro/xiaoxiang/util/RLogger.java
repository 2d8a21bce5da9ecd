/*
 * Hands out microlog4android loggers per class, remembering the most recent one in a static field.
 */
package com.zalretro.xiaoxiang.util;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

/**
 * 日志封装类
 *
 */
public class RLogger {
    /**
     * Overwritten on every getLogger call, so it holds whichever logger was requested last.
     */
    private static Logger logger;

    /**
     * @return 返回一个logger
     */
    public static Logger getLogger(Class _class) {
        logger = LoggerFactory.getLogger(_class);
        return logger;
    }
}
