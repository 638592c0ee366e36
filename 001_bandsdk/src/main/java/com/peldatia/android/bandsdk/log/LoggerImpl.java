/*
 * Writes log lines to android.util.Log under one fixed tag. Each level is let through only when
 * the shared Config and LoggerFactory switches allow it. Debug needs debug mode, while info, warn
 * and error also pass when LoggerFactory reports that logging is enabled. The overloads that take
 * format arguments run them through formatForLogging, which adds a local timestamp and expands
 * JSONObject arguments. The error overloads that take only a message, or a message and a
 * Throwable, pass their text straight through.
 */
package com.peldatia.android.bandsdk.log;

import android.util.Log;

import com.peldatia.android.bandsdk.Config;

import java.util.Date;

import org.json.JSONObject;

class LoggerImpl implements Logger {

    private String tag;

    LoggerImpl(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String name) {
        return new LoggerImpl(name);
    }

    public static Logger getLogger(Class classObject) {
        return getLogger(classObject.getSimpleName());
    }

    private enum LogTrace {
        DEBUG,
        INFO,
        WARN,
        ERROR;
    }

    private boolean isLoggable(LogTrace logTrace) {

        switch (logTrace) {
            case DEBUG:
                return Config.isDebugMode();
            case INFO:
            case WARN:
            case ERROR:
                return Config.isDebugMode() || LoggerFactory.isLoggable();
            default:
                return false;
        }
    }

    @Override
    public void d(String format, Object... args) {
        if (!isLoggable(LogTrace.DEBUG)) {
            return;
        }

        // Formatting is skipped when no arguments are given, so a literal % in a plain message is
        // logged as is and no timestamp is added.
        if (args != null && args.length > 0) {
            format = formatForLogging(format, args);
        }

        Log.d(tag, format);
    }

    @Override
    public void i(String format, Object... args) {
        if (!isLoggable(LogTrace.INFO)) {
            return;
        }

        if (args != null && args.length > 0) {
            format = formatForLogging(format, args);
        }

        Log.i(tag, format);
    }

    @Override
    public void w(String format, Object... args) {
        if (!isLoggable(LogTrace.WARN)) {
            return;
        }

        if (args != null && args.length > 0) {
            format = formatForLogging(format, args);
        }
        Log.w(tag, format);
    }

    @Override
    public void e(Throwable t) {
        if (!isLoggable(LogTrace.ERROR)) {
            return;
        }

        Log.e(tag, t.toString(), t);
    }

    /**
     * A call with only a string resolves to this overload rather than the varargs one, so such
     * error messages carry no timestamp.
     */
    @Override
    public void e(String msg) {
        if (!isLoggable(LogTrace.ERROR)) {
            return;
        }

        Log.e(tag, msg);
    }

    @Override
    public void e(String format, Throwable t) {
        if (!isLoggable(LogTrace.ERROR)) {
            return;
        }

        Log.e(tag, format, t);
    }

    @Override
    public void e(String format, Object... args) {
        if (!isLoggable(LogTrace.ERROR)) {
            return;
        }

        if (args != null && args.length > 0) {
            format = formatForLogging(format, args);
        }

        Log.e(tag, format);
    }

    /**
     * Replaces each JSONObject in args, in place, with its text indented by two spaces, then
     * formats. For example, ("id=%s", {"a":1}) gives "(local time) - id=" followed by the indented
     * object on several lines.
     */
    public String formatForLogging(String formatString, Object... args) {

        try {

            for (int i = 0; i < args.length; i++) {
                if (JSONObject.class.isInstance(args[i])) {
                    args[i] = ((JSONObject) args[i]).toString(2);
                }
            }

            return "(" + new Date().toLocaleString() + ") - " + String.format(formatString, args);
        } catch (Exception e) {
            // Any failure, such as a JSONException or an argument that does not match the format,
            // falls through to return the raw format string without a timestamp.
            e.printStackTrace();
        }

        return formatString;
    }
}
