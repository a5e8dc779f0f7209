package cn.jalrania.war;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports an uncaught exception to the status server as CRASH, then hands it to the handler that
 * was the default before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second AppActivity in the same process finds this handler installed already.
        if (current != this) {
            mDefaultHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        AppActivity.sendAppMsgToServer(AppActivity.APPSTATU.CRASH.ordinal(), trace.toString());
        try {
            // The report goes out on its own thread; the old handler usually ends the process.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
