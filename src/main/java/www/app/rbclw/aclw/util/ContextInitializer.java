/*
 * Holds one instance created eagerly. init stores the application context rather than the context
 * it is given, so no activity is kept alive. The field stays null until init is called.
 */
package www.app.rbclw.aclw.util;

import android.content.Context;

/**
 * Keeps the application context for code that has none at hand.
 */
public class ContextInitializer {
    private static final ContextInitializer instance = new ContextInitializer();
    private Context context;

    public static ContextInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
