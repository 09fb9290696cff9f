package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.impl.AuthRepository.AuthEntries;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for SoapUI's auth repository (not the real class): its entries,
 * and a cache of frozen entries that look-ups answer while it is installed.
 */
public class AuthRepositoryImpl {
    private final List<AuthEntries.BaseAuthEntry> entries;
    private volatile Map<String, AuthEntries.BaseAuthEntry> cachedAuth;

    /** Creates a repository of the given entries. */
    public AuthRepositoryImpl(AuthEntries.BaseAuthEntry... entries) {
        this.entries = List.of(entries);
    }

    /** @return the live entries */
    public List<AuthEntries.BaseAuthEntry> getEntryList() {
        return entries;
    }

    /** Makes look-ups answer from the given entries, by id. */
    public void installCachedAuth(Map<String, AuthEntries.BaseAuthEntry> cachedAuth) {
        this.cachedAuth = cachedAuth;
    }

    /** Makes look-ups answer the live entries again. */
    public void removeCachedAuth() {
        cachedAuth = null;
    }

    /** @return the entry with the id, from the cache while one is installed, or null */
    public AuthEntries.BaseAuthEntry getEntry(String id) {
        Map<String, AuthEntries.BaseAuthEntry> cached = cachedAuth;
        if (cached != null) {
            return cached.get(id);
        }
        return entries.stream().filter(e -> e.getId().equals(id)).findFirst().orElse(null);
    }
}
