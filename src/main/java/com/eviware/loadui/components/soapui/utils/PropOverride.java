package com.eviware.loadui.components.soapui.utils;

import com.eviware.loadui.api.property.Property;

/**
 * Pairs a {@link com.eviware.loadui.api.property.Property} with a target string.
 */
public record PropOverride(Property<?> prop, String target) {}
