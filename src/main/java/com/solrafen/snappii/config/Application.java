/*
 * Plain holder of one app entry in the builder's list. Only id, name and version have setters.
 * Status, icon, hasProductionVersion and userType have no setter here and are only read.
 */
package com.solrafen.snappii.config;

/**
 * One app of the builder's list, as the server sends it in getAppList and getInvitations.
 */
public class Application {

    private int id;
    private String name;
    private String version;
    private String status;
    private String icon;
    private boolean hasProductionVersion;
    private String userType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Named without an is or get prefix. It stays false unless the field is filled.
     */
    public boolean hasProductionVersion() {
        return hasProductionVersion;
    }

    public String getUserType() {
        return userType;
    }
}
