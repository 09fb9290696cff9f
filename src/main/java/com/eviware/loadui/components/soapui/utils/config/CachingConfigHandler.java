/*
 * Produces a dynamic proxy for one interface whose chosen no-argument getters return values read
 * once from the delegate, while every other call goes through to the delegate. wrap turns each
 * getter reference into a method name via nameOf. The constructor then calls the matching methods
 * up front to fill the cache. invoke serves the cache by method name before falling back to a
 * MethodHandle bound to the delegate.
 */
package com.eviware.loadui.components.soapui.utils.config;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Generic InvocationHandler which caches the results of the given no-argument getters.
 * Add Java classes to wrap on-the-fly like so:
 * AuthEntries.BasicAuthEntry wrapped = CachingConfigHandler.wrap(basicAuthEntry, AuthEntries.BasicAuthEntry.class,
 * AuthEntries.BasicAuthEntry::getUsername,
 * AuthEntries.BasicAuthEntry::getPassword);
 */
public final class CachingConfigHandler<T> implements InvocationHandler {
    private static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();
    /**
     * Stands in for a null getter result, because ConcurrentHashMap rejects null values and a
     * missing key must mean not cached.
     */
    private static final Object NULL = new Object(); // sentinel for null returns

    private final T delegate;
    private final Map<String, Object> cache = new ConcurrentHashMap<>();
    private final Map<Method, MethodHandle> handles = new ConcurrentHashMap<>();

    private CachingConfigHandler(T delegate, Set<String> names) {
        this.delegate = delegate;

        // eagerly prime cache - if fails here we fail fast
        synchronized (this.delegate) {
            // Matches the public methods of the delegate's runtime class by name, so any public
            // no-argument method with a listed name is primed.
            for (Method m : delegate.getClass().getMethods()) {
                if (m.getParameterCount() == 0 && names.contains(m.getName())) {
                    try {
                        Object val = LOOKUP.unreflect(m).bindTo(delegate).invoke();
                        cache.put(m.getName(), val == null ? NULL : val);
                    } catch (Throwable t) {
                        throw new IllegalStateException("Priming cache for " + m.getName(), t);
                    }
                }
            }
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Fast path: only getters w/o args hit the cache
        if (args == null || args.length == 0) {
            // Lookup is by name alone, and a cached value is used only when the call has no
            // arguments; the proxy passes null args for no-argument methods.
            Object hit = cache.get(method.getName());
            if (hit != null) return (hit == NULL) ? null : hit;
        }

        // Slow path: delegate call via cached MethodHandle
        MethodHandle handle = handles.computeIfAbsent(method, m -> {
            try { return LOOKUP.unreflect(m).bindTo(delegate); }
            catch (IllegalAccessException e) { throw new IllegalStateException("Binding handle for " + m, e); }
        });
        return args == null ? handle.invoke() : handle.invokeWithArguments(args);
    }

    @SafeVarargs
    public static <T> T wrap(T obj, Class<T> cfg, Function<T, ?>... getters) {
        Set<String> names = new HashSet<>();
        for (Function<T, ?> f : getters) names.add(nameOf(cfg, f));

        InvocationHandler h = new CachingConfigHandler<>(obj, names);
        //noinspection unchecked
        return (T) Proxy.newProxyInstance(cfg.getClassLoader(), new Class<?>[]{cfg}, h);
    }

    // ---------- helper to find the getter's method name ---------------------
    private static <T> String nameOf(Class<T> cfg, Function<T, ?> getter) {
        String[] name = new String[1];
        @SuppressWarnings("unchecked")
        T dummy = (T) Proxy.newProxyInstance(
                cfg.getClassLoader(), new Class<?>[]{cfg},
                (p, m, a) -> { name[0] = m.getName(); return defaultValue(m.getReturnType()); });

        getter.apply(dummy);                  // triggers proxy to capture name
        // Stays null when the function never called a method on the recording proxy; if it called
        // several, the last name wins.
        if (name[0] == null)
            throw new IllegalArgumentException("Pass a getter method reference, like: " +
                    "SomeClassConfig::getConfig");
        return name[0];
    }

    /**
     * A proxy handler that returns null for a primitive return type throws NullPointerException,
     * so this supplies a zero of the matching type. For example, a getter returning int gets 0,
     * the method reference completes, and its name is recorded.
     */
    private static Object defaultValue(Class<?> t) {
        if (!t.isPrimitive() || t == void.class) return null;
        if (t == boolean.class) return false;
        if (t == char.class)    return (char) 0;
        if (t == int.class)     return 0;
        if (t == long.class)    return 0L;
        if (t == double.class)  return 0d;
        if (t == float.class)   return 0f;
        if (t == short.class)   return (short) 0;
        // byte is the only primitive left after the checks above.
        return (byte) 0;        // byte
    }
}
