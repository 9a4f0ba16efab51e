package model;

/**
 * One app of the splash screen's more-apps grid, as the app-list server describes it.
 */
public class AppItem {
    public final String name;
    /**
     * May be empty: it is parsed with optString, and the grid then keeps its placeholder.
     */
    public final String icon;
    public final String link;

    public AppItem(String name, String icon, String link) {
        this.name = name;
        this.icon = icon;
        this.link = link;
    }
}
