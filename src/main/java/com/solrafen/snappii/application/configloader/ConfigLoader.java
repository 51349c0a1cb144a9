/*
 * Chooses configuration sources for loading. The sorted view orders providers newest version first
 * and puts local providers before remote ones when versions tie. getRemoteProvider picks the first
 * remote provider in list order, and load simply asks the chosen provider for its config text.
 * Versions are fetched from the providers during every comparison, so the cost of getVersion is
 * paid repeatedly unless the provider caches it.
 */
package com.solrafen.snappii.application.configloader;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConfigLoader {

	private List<ConfigProvider> availableSources;

	public ConfigLoader(List<ConfigProvider> availableSources) {
		this.availableSources = availableSources;
	}

	public String load(ConfigProvider source) throws Exception {
		return source.getConfig();
	}

	public List<ConfigProvider> getSourcesSortedByVersion() {
		return getSourcesSortedByVersion(availableSources);
	}

	private ArrayList<ConfigProvider> getSourcesSortedByVersion(List<ConfigProvider> availableSources) {
		Comparator<ConfigProvider> comparator = new Comparator<ConfigProvider>() {
			@Override
			public int compare(ConfigProvider o1, ConfigProvider o2) {
				ConfigVersion o1Version = o1.getVersion();
				ConfigVersion o2Version = o2.getVersion();
				int res;
				// Two providers without versions compare equal here and skip the local-first
				// tie-break.
				if (o1Version == null && o2Version == null) {
					return 0;
				}
				// Example: if o1 reports being newer, res is -1 and o1 sorts earlier; if neither
				// reports being newer, res stays 0 and the remote flag decides.
				if (o1Version != null && o1Version.isNewer(o2Version)) {
					res = -1;
				} else if (o2Version != null && o2Version.isNewer(o1Version)) {
					res = 1;
				} else {
					res = 0;
				}
				if (res == 0){
					if (o1.isRemote() && !o2.isRemote()) {
						// on equal versions the local source goes first
						res = 1;
					} else if (!o1.isRemote() && o2.isRemote()) {
						// on equal versions the local source goes first
						res = -1;
					} else {
						res = 0;
					}
				}
				return res;
			}
		};
		// Sorting a copy leaves the caller's list in its original order.
		ArrayList<ConfigProvider> sourcesCopy = new ArrayList<>(availableSources);
		Collections.sort(sourcesCopy, comparator);
		return sourcesCopy;
	}

	public ConfigProvider getRemoteProvider() {
		Collection<ConfigProvider> remote = Collections2.filter(availableSources, new Predicate<ConfigProvider>() {
			@Override
			public boolean apply(ConfigProvider input) {
				return input.isRemote();
			}
		});
		// Collections2.filter is a lazy view, so only the first remote provider in list order is
		// returned, and null when none is remote.
		return !remote.isEmpty() ? remote.iterator().next() : null;
	}
}
