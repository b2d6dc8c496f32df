// Stand-in for the logging of the outside fr.cea core library: only what the HAL calls.
package fr.cea.impact.core;

public final class LogSettings
{
    /**
     * Shared stopwatch for timing one step at a time.
     */
    public static final Chrono chrono = new Chrono();

    private LogSettings()
    {
    }

    public static void printLn(final String message)
    {
        System.out.println(message);
    }

    public static final class Chrono
    {
        private long startNanos;
        private long stopNanos;

        public void start()
        {
            startNanos = System.nanoTime();
        }

        public void stop()
        {
            stopNanos = System.nanoTime();
        }

        /**
         * The label with the milliseconds measured between start and stop.
         */
        public String getDeltaMsStr(final String label)
        {
            return label + " " + (stopNanos - startNanos) / 1_000_000 + " ms";
        }
    }
}
