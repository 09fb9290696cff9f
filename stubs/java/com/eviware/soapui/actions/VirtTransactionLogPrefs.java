package com.eviware.soapui.actions;

/** Stand-in for SoapUI's virtualization preference keys (not the real class). */
public interface VirtTransactionLogPrefs {
    String CONDITIONAL_MATCH_MAGIC_STRINGS_TYPE_CASTING = "VirtTransactionLogPrefs@magic-strings-type-casting";
}
