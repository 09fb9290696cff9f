package com.eviware.loadui.api.property;

/**
 * Stand-in for loadUI's component property (not the real API): only the type
 * that {@code PropOverride} names.
 *
 * @param <T> the property's value type
 */
public interface Property<T> {
}
