package com.welmerel.bizcal.data.api.acl;

/**
 * Scope types of an access rule (who it applies to). toString gives the type as Google Calendar
 * names it.
 */
public enum AclScopeType {
    DEFAULT("default"),
    USER("user"),
    GROUP("group"),
    DOMAIN("domain");

    private final String value;

    AclScopeType(String value) {
        this.value = value;
    }

    /**
     * The scope type of a Google type name; null for an unknown or null name.
     */
    public static AclScopeType fromString(String value) {
        for (AclScopeType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
