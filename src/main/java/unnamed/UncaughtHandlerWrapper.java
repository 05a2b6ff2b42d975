package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default uncaught-exception handler installed by StatisticsManager. It stores a crashInfo record
 * with the stack trace, then hands the exception to the handler that was installed before it.
 */
final class UncaughtHandlerWrapper implements Thread.UncaughtExceptionHandler {

    final StatisticsManager manager;

    final Thread.UncaughtExceptionHandler previous;

    UncaughtHandlerWrapper(StatisticsManager manager, Thread.UncaughtExceptionHandler previous) {
        this.manager = manager;
        this.previous = previous;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            printWriter.close();
            manager.sendCrashInfo(writer.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
