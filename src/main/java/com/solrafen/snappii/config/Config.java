package com.solrafen.snappii.config;

import com.solrafen.snappii.config.controls.Control;
import com.solrafen.snappii.config.themes.AppTheme;
import com.solrafen.snappii.iap.InterstitialAdSettings;
import com.solrafen.snappii.service.geotracking.TrackingSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * The app config JSON, parsed by ConfigParser:
 * {
 *   "appDbId": 42, "appState": "2", "appVersion": 3, "forceUpdate": false,
 *   "fontsUrl": "http://host/fonts/", "appFont": "Roboto-Regular.ttf" (a font file there, optional),
 *   "showLoginButtonOnFirstTab": true, "showSettingsButtonOnFirstTab": true, "defaultLoginFormId": "login",
 *   "navigationSettings": {"navigationType": 0},
 *   "theme": {"navBarColor": "#3F51B5", "backgroundColor": "#2196F3", "logoIcon": "http://host/logo.png"},
 *   "interstitialAdSettings": {"showAdsOnDetailViews": false},
 *   "tabs": [{"title": "Home", "icon": "http://host/home.png", "formId": "home"}],
 *   "trackedDataSources": [{"dataSourceId": "21", "locationFieldId": "location", "interval": 60000}] (optional:
 *     tracked while the app is open, a fix every "interval" milliseconds at most),
 *   "controls": [ a control is {"type": T, "controlId": "...", "title": "...", ...} where T is one of
 *     "form" (UniversalForm: "controls" [children], optional "pdfUrl", "pdfPage"), "login", "signup",
 *     "label", "textInput" ("hint", "multiline"), "boolean", "radio" / "multiChoice" ("choices"),
 *     "sectionBreaker", "staticImage" ("imageUrl"), "button" ("imageUrl", "targetFormId"),
 *     "imageInput" ("inputType": 1 gallery, 2 camera), "codeInput" ("qrCode"), "audioInput", "videoInput",
 *     "documentInput", "locationInput", "advancedMap" (see AdvancedMapControl);
 *     any control may carry "pdfFrame": {"left", "top", "right", "bottom"} on its form's PDF page ]
 * }
 */
public class Config {

    private int appDbId;
    private String appState;
    private long appVersion;
    private String fontsUrl;
    private String appFont;
    private boolean forceUpdate;
    private boolean showLoginButtonOnFirstTab;
    private boolean showSettingsButtonOnFirstTab;
    private String defaultLoginFormId;
    private NavigationSettings navigationSettings = new NavigationSettings();
    private AppTheme theme = new AppTheme();
    private InterstitialAdSettings interstitialAdSettings;
    private List<Tab> tabs = new ArrayList<>();
    private List<TrackingSession> trackedDataSources = new ArrayList<>();
    private List<Control> controls = new ArrayList<>();

    private transient Map<String, Control> controlsById;

    public int getAppDbId() {
        return appDbId;
    }

    public String getAppState() {
        return appState;
    }

    public long getAppVersion() {
        return appVersion;
    }

    public String getFontsUrl() {
        return fontsUrl;
    }

    public String getAppFont() {
        return appFont;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public boolean isShowLoginButtonOnFirstTab() {
        return showLoginButtonOnFirstTab;
    }

    public boolean isShowSettingsButtonOnFirstTab() {
        return showSettingsButtonOnFirstTab;
    }

    public String getDefaultLoginFormId() {
        return defaultLoginFormId;
    }

    public NavigationSettings getNavigationSettings() {
        return navigationSettings;
    }

    public AppTheme getTheme() {
        return theme;
    }

    public InterstitialAdSettings getInterstitialAdSettings() {
        return interstitialAdSettings;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public List<TrackingSession> getTrackedDataSources() {
        return trackedDataSources;
    }

    /**
     * Finds a control anywhere in the config, forms' children included; null for an unknown id.
     */
    public Control getControlById(String id) {
        if (controlsById == null) {
            Map<String, Control> index = new HashMap<>();
            for (Control control : controls) {
                control.collect(index);
            }
            controlsById = index;
        }
        return controlsById.get(id);
    }

    public static class NavigationSettings {
        private int navigationType;

        public int getNavigationType() {
            return navigationType;
        }
    }

    public static class Tab {
        private String title;
        private String formId;

        public String getTitle() {
            return title;
        }

        public String getFormId() {
            return formId;
        }
    }
}
