/*
 * Swaps an owner's XmlBeans config for a CachingConfigHandler proxy through a getter and setter
 * supplied by the caller, and records how to put the original back.
 */
package com.eviware.loadui.components.soapui.utils.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.xmlbeans.XmlObject;

/**
 * Patches XmlObject beans with caching proxies and keeps an undo log
 * so the original objects can be restored.
 */
public class XmlBeansPatcher {

    private final List<Restore> undoLog = new ArrayList<>();
    /**
     * Identity-based, so distinct owners that are equal are still patched separately; a second
     * patch for the same owner does nothing, even with other properties.
     */
    private final Set<Object> patched = Collections.newSetFromMap(new IdentityHashMap<>());

    private record Restore(Object owner, Runnable patchWithOriginal) {}

    @SafeVarargs
    public final <T extends XmlObject> void patch(Object owner,
                                                  Class<T> cfgClass,
                                                  Supplier<T> origin,
                                                  Consumer<T> originSetter,
                                                  Function<T, ?>... properties) {

        if (!patched.add(owner)) return; // idempotent

        // Read before wrapping so the restore closure keeps the unproxied config.
        T cfg = origin.get();

        T wrapped = CachingConfigHandler.wrap(cfg, cfgClass, properties);
        originSetter.accept(wrapped); //patched with cache

        Runnable restorePatched = () -> originSetter.accept(cfg);
        undoLog.add(new Restore(owner, restorePatched));
    }

    public void uninstallAll() {
        // Restores run newest first, and clearing patched afterwards lets the same owners be
        // patched again.
        for (int i = undoLog.size() - 1; i >= 0; i--) {
            undoLog.get(i).patchWithOriginal.run();
        }
        undoLog.clear();
        patched.clear();
    }
}
