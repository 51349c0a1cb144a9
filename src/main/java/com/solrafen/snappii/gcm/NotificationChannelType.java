package com.solrafen.snappii.gcm;

/**
 * Kinds of notifications; each has its own Android notification channel, whose id is the value.
 */
public enum NotificationChannelType {
    PUSH("push"),
    SERVICE("service"),
    OFFLINE_SUBMIT("offline_submit"),
    REPORTS("reports"),
    REMINDER("reminder"),
    DEFAULT("default");

    private final String value;

    NotificationChannelType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
