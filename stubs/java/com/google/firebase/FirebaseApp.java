// Stand-in for com.google.firebase.FirebaseApp (firebase-common, not served here): the default app
// is the running Application, and the database and sign-in stand-ins keep one instance each per
// app, so a new Application (a new process) starts with no data and no user.
package com.google.firebase;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Object application;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Object application) {
        this.application = application;
    }

    public static synchronized FirebaseApp getInstance() {
        Object application = currentApplication();
        if (instance == null || instance.application != application) {
            // Firebase throws if no default app was initialized; this stub makes one per
            // Application.
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** This app's instance of a component, made on first use. */
    public synchronized <T> T get(Class<T> type, Supplier<T> factory) {
        return type.cast(components.computeIfAbsent(type, t -> factory.get()));
    }
}
