/*
 * Adapts any object to a GenericLifecycleObserver. k returns the object itself if it already
 * implements that interface. Otherwise it uses the constructor cached in Dd for the object's
 * runtime class. On a miss it asks b for a generated adapter's constructor, falls back to the
 * reflective constructor Dc, and caches the choice.
 */
package android.arch.lifecycle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class a {
    /**
     * Resolved once at class load and used for every class that has no generated adapter.
     */
    private static Constructor<? extends GenericLifecycleObserver>
            Dc;

    static {
        try {
            Dc = ReflectiveGenericLifecycleObserver.class
                    .getDeclaredConstructor(Object.class);
        } catch (NoSuchMethodException e) {
        }
    }

    private static Map<Class, Constructor<? extends GenericLifecycleObserver>> Dd
            = new HashMap<>();

    @NonNull
    static GenericLifecycleObserver k(Object object) {
        if (object instanceof GenericLifecycleObserver) {
            return (GenericLifecycleObserver) object;
        }

        try {
            Class klass = object.getClass();
            Constructor<? extends GenericLifecycleObserver> constructor = Dd.get(klass);
            if (constructor != null) {
                return constructor.newInstance(object);
            }

            constructor = b(klass);
            if (constructor != null) {
                if (!constructor.isAccessible()) {
                    constructor.setAccessible(true);
                }
            } else {
                // no generated adapter: fall back to the reflective observer
                constructor = Dc;
            }
            // Stored before the first instantiation, so later calls for this class skip the name
            // lookup in b.
            Dd.put(klass, constructor);
            return constructor.newInstance(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Nullable
    private static Constructor<? extends GenericLifecycleObserver>
    b(Class<?> klass) {
        // For com.example.Outer.Inner the package is stripped to leave Outer.Inner, V turns that
        // into Outer_Inner_LifecycleAdapter, and com.example.Outer_Inner_LifecycleAdapter is
        // loaded.
        Package aPackage = klass.getPackage();
        String name = aPackage != null ? aPackage.getName() : "";

        String canonicalName = klass.getCanonicalName();
        // Anonymous and local classes have no canonical name, so k falls back to Dc for them.
        if (canonicalName == null) {
            return null;
        }
        if (!name.isEmpty()) {
            canonicalName = canonicalName.substring(name.length() + 1);
        }

        String adapterName = V(canonicalName);
        try {
            final String className = name.isEmpty() ? adapterName : name + "." + adapterName;
            Class<?> aClass = Class.forName(className);
            Constructor<?> constructor = aClass.getDeclaredConstructor(klass);
            return (Constructor<? extends GenericLifecycleObserver>) constructor;
        } catch (ClassNotFoundException e) {
            // look for an adapter generated for a superclass
            Class<?> superclass = klass.getSuperclass();
            if (superclass != null) {
                // Searches up the hierarchy. An adapter found for a superclass takes that type,
                // which still accepts the subclass instance that k passes. Object's null
                // superclass ends the search with null.
                return b(superclass);
            }
            return null;
        } catch (NoSuchMethodException e) {
            // An adapter class that exists but has no constructor taking klass is treated as a
            // hard error, not as a fallback case.
            throw new RuntimeException(e);
        }
    }

    static String V(String canonicalName) {
        return canonicalName.replace(".", "_") + "_LifecycleAdapter";
    }
}
