/*
 * Named flags, each with a text tag and an index into a boolean array; a static map resolves tags
 * back to flags, and in() reads a flag's slot, treating an array too short to hold that index as
 * the flag being unset.
 */
package com.evtetec.tss.logging;

import java.util.HashMap;
import java.util.Map;

public enum Flag {
    BATCH("batch", 0),
    NOWRAP("nowrap", 1),
    ALERT("alert", 2);

    final String tag;
    final int ord;

    static final Map<String,Flag> flagsByTag;
    static {
        flagsByTag = new HashMap<String,Flag>();
        for (Flag flag : Flag.values()) {
            flagsByTag.put(flag.getTag(), flag);
        }
    }
    
    Flag(String tag, int ord) {
        this.tag = tag;
        this.ord = ord;
    }

    public boolean in(boolean[] flags) {
        int ord = this.getOrd();
        if (ord >= flags.length) {
            return false;
        }
        return flags[ord];
    }

    public String getTag() {
        return tag;
    }

    public int getOrd() {
        return ord;
    }

    public static Flag getFlag(String tag) {
        // An unknown tag gives null, since HashMap.get returns null for absent keys.
        return flagsByTag.get(tag);
    }
}
