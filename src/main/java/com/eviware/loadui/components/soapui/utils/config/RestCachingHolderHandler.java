/*
 * Forwards every call on a REST parameter holder proxy to the real holder. When the result is a
 * RestParamProperty whose name appears in the supplied map, it returns that map's stored property
 * instead.
 */
package com.eviware.loadui.components.soapui.utils.config;

import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RestCachingHolderHandler implements InvocationHandler {
    private static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();
    private final RestParamsPropertyHolder delegate;
    /**
     * Held by reference as passed in; properties whose names are absent are returned from the
     * delegate unchanged.
     */
    private final Map<String, RestParamProperty> cached; // caching param wrappers by name
    private final Map<Method, MethodHandle> handles = new ConcurrentHashMap<>();

    public RestCachingHolderHandler(RestParamsPropertyHolder delegate,
                                    Map<String, RestParamProperty> cached) {
        this.delegate = delegate;
        this.cached = cached;
    }

    @Override
    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        MethodHandle h = handles.computeIfAbsent(m, mm -> {
            try { return LOOKUP.unreflect(mm).bindTo(delegate); }
            catch (IllegalAccessException e) { throw new IllegalStateException("Binding " + mm, e); }
        });
        Object res = args == null ? h.invoke() : h.invokeWithArguments(args);

        // Only a single RestParamProperty result is swapped; collections, maps or arrays of
        // properties come back from the delegate untouched.
        if (res instanceof RestParamProperty rp) {
            RestParamProperty frozen = cached.get(rp.getName());
            if (frozen != null) return frozen;
        }
        return res;
    }
}
