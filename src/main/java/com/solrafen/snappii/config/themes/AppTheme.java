package com.solrafen.snappii.config.themes;

/**
 * The app's colours ("#RRGGBB" or "#AARRGGBB" in the config) and logo URL.
 */
public class AppTheme {

    private String navBarColor = "#3F51B5";
    private String backgroundColor = "#3F51B5";
    private String logoIcon;

    public int getNavBarColor() {
        return android.graphics.Color.parseColor(navBarColor);
    }

    public int getBackgroundColor() {
        return android.graphics.Color.parseColor(backgroundColor);
    }

    public String getLogoIcon() {
        return logoIcon;
    }
}
