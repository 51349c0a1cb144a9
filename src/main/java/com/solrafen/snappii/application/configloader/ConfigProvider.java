/*
 * Contract for a configuration source: its version, its config text, its availability, and whether
 * it is remote.
 */
package com.solrafen.snappii.application.configloader;

public abstract class ConfigProvider {

	public abstract ConfigVersion getVersion();

	public abstract String getConfig() throws Exception;

	public abstract boolean isAvailable();

	public abstract boolean isRemote();
}
