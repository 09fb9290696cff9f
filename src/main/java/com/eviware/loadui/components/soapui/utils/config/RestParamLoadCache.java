package com.eviware.loadui.components.soapui.utils.config;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cache for REST request parameter properties.
 * • Wraps each REST param without property expansions in a proxy that caches `name` and `value`.
 * • Replaces request.getParams() with a proxy that returns those wrappers whenever
 * a call on it returns a RestParamProperty.
 */
public final class RestParamLoadCache {

    /**
     * Undo actions are kept in install order and run in reverse.
     */
    private final List<Runnable> undo = new ArrayList<>();
    /**
     * Identity-based, so distinct holders are tracked separately even if they are equal.
     */
    private final Set<RestParamsPropertyHolder> seen =
            Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Install the cache on an executed REST request.
     */
    public void installFor(RestRequest request) {
        RestParamsPropertyHolder holder = request.getParams();
        // Installing twice for the same holder does nothing.
        if (!seen.add(holder)) return;

        Map<String, RestParamProperty> replaced = new HashMap<>();

        // 1) Replace each RestParamProperty instance with a caching proxy,
        //    but only if its value has no ${...} tokens.
        //    NOTE: do NOT mutate while iterating the live holder.
        holder.forEach((name, prop) -> {
            // Assumes every entry is a RestParamProperty. Any other type throws
            // ClassCastException.
            RestParamProperty rp = (RestParamProperty) prop;
            // Values with ${...} must be expanded again on every request, so caching them would
            // freeze one result.
            if (hasExpansion(rp.getValue())) {
                return; // keep original if it contains ${...}
            }
            RestParamProperty wrapped = cachingWrap(rp);
            // Keyed by the holder's key, but RestCachingHolderHandler looks it up by getName().
            // Both must agree.
            replaced.put(name, wrapped);
        });

        // 2) Decorate the holder with a proxy that returns our wrapped properties.
        RestParamsPropertyHolder decorated = cachingHolder(holder, replaced);

        // Swap back to the original at the end.
        request.setParamsForLoadTest(decorated);
        // Captures the original holder so uninstall() can put it back.
        undo.add(() -> request.setParamsForLoadTest(holder));
    }

    /**
     * Restore all modified holders (LIFO order).
     */
    public void uninstall() {
        // Reverse order, so the earliest original is the last one restored.
        for (int i = undo.size() - 1; i >= 0; i--) undo.get(i).run();
        undo.clear();
        // Clearing seen allows the same holders to be installed again.
        seen.clear();
    }

    // --- helpers -------------------------------------------------------------

    private RestParamProperty cachingWrap(RestParamProperty original) {
        // Only name and value are cached. Every other call reaches the original.
        return CachingConfigHandler.wrap(original, RestParamProperty.class,
                RestParameter::getName,
                RestParameter::getValue);
    }

    private RestParamsPropertyHolder cachingHolder(
            RestParamsPropertyHolder original,
            Map<String, RestParamProperty> replaced
    ) {
        return (RestParamsPropertyHolder) Proxy.newProxyInstance(
                RestParamsPropertyHolder.class.getClassLoader(),
                new Class<?>[]{RestParamsPropertyHolder.class},
                new RestCachingHolderHandler(original, replaced)
        );
    }

    private static boolean hasExpansion(String v) {
        // A null or empty value counts as having no expansion, so it gets wrapped.
        return v != null && !v.isEmpty() && PropertyExpansionUtils.containsPropertyExpansion(v);
    }
}
