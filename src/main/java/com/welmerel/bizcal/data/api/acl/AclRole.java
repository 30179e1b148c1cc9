package com.welmerel.bizcal.data.api.acl;

/**
 * Access roles of a calendar's access control list, in the order the sharing screens list them
 * (their positions are the ordinals). toString gives the role as Google Calendar names it.
 */
public enum AclRole {
    OWNER("owner"),
    WRITER("writer"),
    READER("reader"),
    FREE_BUSY_READER("freeBusyReader"),
    NONE("none");

    private final String value;

    AclRole(String value) {
        this.value = value;
    }

    /**
     * The role of a Google role name; NONE for an unknown or null name.
     */
    public static AclRole fromString(String value) {
        for (AclRole role : values()) {
            if (role.value.equals(value)) {
                return role;
            }
        }
        return NONE;
    }

    @Override
    public String toString() {
        return value;
    }
}
