package com.solrafen.snappii.network.responses;

import java.util.HashMap;

/**
 * Answer of getLocalizations: a flat JSON object of localization key to text.
 */
public class LocalizationsResponse extends HashMap<String, String> {
}
