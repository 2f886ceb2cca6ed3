package app.config;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Process-wide settings kept in static fields. Accessor reads and writes the same statics, so
 * every caller shares one copy.
 */
public final class AppSettings {
    public static String appPackage = "change.it.in.app";
    /**
     * Stays -1 until setSelectedIndex is called.
     */
    public static int selectedIndex = -1;
    public static boolean enabled = true;
    public static String appId = "change.it.in.app";

    public static String userName = "";
    public static String userEmail = "";
    public static String userLevel = "";
    public static String userRegion = "";
    public static String userCode = "";

    /**
     * Both URLs keep these values until setBaseUrl or setFallbackUrl runs.
     */
    public static String baseUrl = "htp://change.it";
    public static String fallbackUrl = "htp://change.it";
    public static String token = "";

    public static boolean premium = false;
    public static boolean adVisible = false;

    /**
     * The marker argument is unused; null is passed.
     */
    public static final Accessor AppConfig = new Accessor(null);

    /**
     * titles, descriptions, ids, counts and options start with one element, so index 0 exists
     * before any setter runs. categories starts empty.
     */
    public static String[] categories = new String[0];
    public static String[] titles = new String[] { "" };
    public static String[] descriptions = new String[] { "" };
    public static Integer[] ids = new Integer[] { 0 };
    public static Integer[] counts = new Integer[] { 0 };
    public static String placeholder = "change me";
    public static String[] options = new String[] { "" };
    public static boolean active = true;

    public static final class Accessor {
        public Accessor(DefaultConstructorMarker marker) { }
        public final String[] getCategories() { return categories; }
        public final String[] getTitles() { return titles; }
        public final String[] getDescriptions() { return descriptions; }
        public final boolean isEnabled() { return enabled; }
        public final boolean isAdVisible() { return adVisible; }
        public final boolean isPremium() { return premium; }
        public final String[] getOptions() { return options; }
        public final String getPlaceholder() { return placeholder; }

        public final String getAppPackage() { return appPackage; }
        public final String getAppId() { return appId; }
        public final String getBaseUrl() { return baseUrl; }
        public final String getFallbackUrl() { return fallbackUrl; }
        public final String getUserToken() { return token; }
        public final String getUserName() { return userName; }
        public final String getUserEmail() { return userEmail; }
        public final String getUserLevel() { return userLevel; }
        public final String getUserRegion() { return userRegion; }
        public final String getUserCode() { return userCode; }
        public final void setUserName(String name) { userName = name; }
        public final void setUserEmail(String email) { userEmail = email; }
        public final void setUserLevel(String level) { userLevel = level; }
        public final void setUserRegion(String region) { userRegion = region; }
        public final void setUserCode(String code) { userCode = code; }
        public final void setBaseUrl(String url) { baseUrl = url; }
        public final void setFallbackUrl(String url) { fallbackUrl = url; }
        /**
         * The parameter shadows the field, so the class name is needed to assign the static.
         */
        public final void setToken(String token) { AppSettings.token = token; }
        public final boolean isActive() { return active; }
        public final void setActive(boolean value) { active = value; }

        /**
         * Array setters store the given reference, so later changes to that array show through the
         * getters.
         */
        public final void setCategories(String[] values) { categories = values; }
        public final void setTitles(String[] values) { titles = values; }
        public final void setDescriptions(String[] values) { descriptions = values; }
        public final void setEnabled(boolean value) { enabled = value; }
        public final void setAdVisible(boolean value) { adVisible = value; }
        public final void setPremium(boolean value) { premium = value; }
        public final void setOptions(String[] values) { options = values; }
        public final void setPlaceholder(String value) { placeholder = value; }
        public final void setAppPackage(String value) { appPackage = value; }
        public final void setAppId(String value) { appId = value; }

        public final void setSelectedIndex(int index) { selectedIndex = index; }
        public final int getSelectedIndex() { return selectedIndex; }

        public final void setCounts(Integer[] values) { counts = values; }
        public final Integer[] getCounts() { return counts; }
        public final void setIds(Integer[] values) { ids = values; }
        public final Integer[] getIds() { return ids; }
    }
}
