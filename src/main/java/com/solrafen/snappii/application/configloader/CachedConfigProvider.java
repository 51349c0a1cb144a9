/*
 * Serves configuration text from a local ConfigCache, taking its version from the cache. It counts
 * as available only while the cache holds data, and being local it sorts ahead of remote sources
 * that have an equal version.
 */
package com.solrafen.snappii.application.configloader;

public class CachedConfigProvider extends ConfigProvider {

	private ConfigCache configCache;

	public CachedConfigProvider(ConfigCache configCache){
		this.configCache = configCache;
	}

	@Override
	public ConfigVersion getVersion() {
		return configCache.getVersion();
	}

	@Override
	public String getConfig() throws Exception {
		if (isAvailable()){
			return configCache.restore();
		}else {
			return null;
		}
	}

	@Override
	public boolean isAvailable() {
		return !configCache.isEmpty();
	}

	@Override
	public boolean isRemote() {
		return false;
	}
}
