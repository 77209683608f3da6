/*
 * Application subclass that keeps a static reference to the running instance and its application
 * context, reachable through getApplication.
 */
package data.about.com.aboutus.app;

import android.app.Application;
import android.content.Context;

public class AboutApplication extends Application {

    private boolean requestQueueInitialized = false;

    private Context context;

    private static AboutApplication application;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before getApplication is called, so that call finds the running instance and
        // returns it.
        application = this;
        application.context = getApplicationContext();
        AboutApplication.getApplication();
    }

    public static AboutApplication getApplication() {
        System.err.println("Application -> getApplication");
        if (application == null) {
            application = new AboutApplication();
        }

        return application;
    }
}
