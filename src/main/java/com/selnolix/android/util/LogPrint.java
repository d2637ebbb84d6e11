/*
 * Static logging calls at five levels, verbose to error, each in an untagged form and a form that
 * also takes a tag; every method body throws a RuntimeException, so any logging call fails at
 * runtime.
 */
package com.selnolix.android.util;

public class LogPrint
{
    /**
     * Instances can't be made, since this constructor throws too.
     */
    public LogPrint(){throw new RuntimeException("stub");}
    public static void verbose(String msg)
    {
        throw new RuntimeException("stub");
    }

    public static void debug(String msg)
    {
        throw new RuntimeException("stub");
    }

    public static void info(String msg)
    {
        throw new RuntimeException("stub");
    }

    public static void warning(String msg)
    {
        throw new RuntimeException("stub");
    }

    public static void error(String msg)
    {
        throw new RuntimeException("stub");
    }

    /**
     * From here each level repeats with a leading tag argument, in the same order as the untagged
     * set.
     */
    public static void verbose(String tag, String msg)
    {
        throw new RuntimeException("stub");
    }

    public static void debug(String tag, String msg)
    {
        throw new RuntimeException("stub");
    }

    public static void info(String tag, String msg)
    {
        throw new RuntimeException("stub");
    }

    public static void warning(String tag, String msg)
    {
        throw new RuntimeException("stub");
    }

    public static void error(String tag, String msg)
    {
        throw new RuntimeException("stub");
    }
}
