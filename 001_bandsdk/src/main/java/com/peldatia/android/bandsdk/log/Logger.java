/*
 * Declares a leveled logging contract: debug, info and warn take format arguments, while error has
 * four overloads.
 */
package com.peldatia.android.bandsdk.log;

public interface Logger {

    void d(String format, Object... args);

    void i(String format, Object... args);

    void w(String format, Object... args);

    void e(Throwable t);

    void e(String format);

    void e(String format, Throwable t);

    void e(String format, Object... args);
}
