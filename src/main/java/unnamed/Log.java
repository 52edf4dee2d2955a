package unnamed;

/**
 * Output appears only after setDebug(true), which Solvotor sets from the "debug" application
 * property.
 */
final public class Log
{
    public static boolean debug = false;

    Log() { }

    final public static void log(String message)
    {
        if(debug)
        System.err.println(message);
    }

    final public static void setDebug(boolean on)
    {
        Log.debug = on;
    }

}
