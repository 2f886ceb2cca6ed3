/*
 * Holds process-wide configuration as mutable static fields: app identity, user profile, server
 * addresses, feature flags, content arrays, database name and version, and key strings. Code can
 * read the fields directly, through the four static getters, or through the Companion Accessor,
 * whose getters and setters touch the same statics. A value set by one path is therefore seen by
 * every other. Defaults stand until a setter or a direct assignment replaces them, and nothing
 * synchronizes access across threads.
 */
package app.config;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppSettings {
    public static String appPackage = "change.it.in.app";
    /**
     * Starts at -1 and is read and written only through getSelectedIndex and setSelectedIndex
     * here.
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
     * Written by setNewsUrl and read by getBaseUrl.
     */
    public static String baseUrl = "htp://change.it";
    /**
     * Written by setPopupNewsUrl and read by getNewsUrl, so getNewsUrl does not return what
     * setNewsUrl stored.
     */
    public static String fallbackUrl = "htp://change.it";
    public static String token = "";

    public static boolean premium = false;
    public static boolean adVisible = false;

    public static final Accessor Companion = new Accessor(null);

    /**
     * Starts empty, while titles, descriptions, ids, counts and skuList start with one element, so
     * their index 0 can be read before any setter runs.
     */
    public static String[] categories = new String[0];
    /**
     * Filled by setAuthors and read by getTitles; descriptions is likewise filled by setCoAuthors
     * and read by getDescriptions.
     */
    public static String[] titles = new String[] { "" };
    public static String[] descriptions = new String[] { "" };
    /**
     * ids pairs with setAuthorViewIds and getTitleViewIds, and counts with setCoAuthorViewIds and
     * getDescriptionViewIds.
     */
    public static Integer[] ids = new Integer[] { 0 };
    public static Integer[] counts = new Integer[] { 0 };
    public static String placeholder = "change me";
    /**
     * Filled by setPackageNames and read by getSkuList.
     */
    public static String[] skuList = new String[] { "" };
    public static boolean active = true;

    /**
     * Set by the app's activities before their base classes run; the defaults stand until then.
     */
    public static boolean isDebug = false;
    public static String subjectCode = "";
    public static String databaseName = "edu10.db";
    /**
     * Starts at 1; setDbVersion writes it and getDatabaseVersion reads it.
     */
    public static int databaseVersion = 1;
    public static String appDirName = "";
    public static String jsInterfaceName = "";
    /**
     * The one array behind getImportFileNames, getJsCssFiles and getJsCssKeys, so all three return
     * the same reference set by setResources.
     */
    public static String[] resources = new String[0];
    public static boolean newsEnabled = false;
    public static boolean popupEnabled = false;
    public static boolean resetEnabled = false;
    /**
     * These key strings have setters in Accessor but no getters, so they can be read only through
     * the fields.
     */
    public static String publicKey = "";
    public static String signatureKey = "";
    public static String secretKey = "";
    public static String salt = "";
    public static String rsaPublicKey = "";
    /**
     * Where the content zips are downloaded from and where the daily report goes; runs and tests
     * point them at this machine.
     */
    public static String downloadUrl = "https://downloads.example/export/";
    /**
     * Neither of these has a setter; only a direct assignment changes them.
     */
    public static String reportUrl = "https://ws7.report.example/v6/report.php";
    public static String codeCheckUrl = "https://ws7.lessons.example/v6/code.php";

    public static boolean isNewsEnabled() { return newsEnabled; }
    public static boolean isResetEnabled() { return resetEnabled; }
    public static String getAppDirName() { return appDirName; }
    public static String[] getImportFileNames() { return resources; }

    /**
     * Holds no state of its own: every method reads or writes a static of AppSettings, so any
     * instance sees the same values. Array setters store the caller's array itself, so later
     * changes to that array show through the getters.
     */
    public static final class Accessor {
        public Accessor(DefaultConstructorMarker marker) { }
        public final String[] getCategories() { return categories; }
        public final String[] getTitles() { return titles; }
        public final String[] getDescriptions() { return descriptions; }
        public final boolean isEnabled() { return enabled; }
        public final boolean isAdmVisible() { return adVisible; }
        public final boolean isPremium() { return premium; }
        public final String[] getSkuList() { return skuList; }
        public final String getPlaceholder() { return placeholder; }

        public final String getAppPackage() { return appPackage; }
        public final String getAppId() { return appId; }
        public final String getBaseUrl() { return baseUrl; }
        public final String getNewsUrl() { return fallbackUrl; }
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
        public final void setNewsUrl(String url) { baseUrl = url; }
        public final void setPopupNewsUrl(String url) { fallbackUrl = url; }
        /**
         * The parameter shadows the field, hence the class-qualified assignment.
         */
        public final void setToken(String token) { AppSettings.token = token; }
        public final boolean isActive() { return active; }
        public final void setActive(boolean value) { active = value; }

        public final void setCategories(String[] values) { categories = values; }
        public final void setAuthors(String[] values) { titles = values; }
        public final void setCoAuthors(String[] values) { descriptions = values; }
        public final void setEnabled(boolean value) { enabled = value; }
        public final void setAdsEnabled(boolean value) { adVisible = value; }
        public final void setPremium(boolean value) { premium = value; }
        public final void setPackageNames(String[] values) { skuList = values; }
        public final void setPlaceholder(String value) { placeholder = value; }
        public final void setAppPackage(String value) { appPackage = value; }
        public final void setAppId(String value) { appId = value; }

        public final void setSelectedIndex(int index) { selectedIndex = index; }
        public final int getSelectedIndex() { return selectedIndex; }

        public final void setCoAuthorViewIds(Integer[] values) { counts = values; }
        public final Integer[] getDescriptionViewIds() { return counts; }
        public final void setAuthorViewIds(Integer[] values) { ids = values; }
        public final Integer[] getTitleViewIds() { return ids; }
        /**
         * Writes isDebug.
         */
        public final void setLogEnabled(boolean value) { isDebug = value; }
        public final void setSubject(String code) { subjectCode = code; }
        public final String getSubjectCode() { return subjectCode; }
        public final void setDatabaseName(String name) { databaseName = name; }
        public final String getDatabaseName() { return databaseName; }
        public final void setDbVersion(int version) { databaseVersion = version; }
        public final int getDatabaseVersion() { return databaseVersion; }
        public final void setAppName(String name) { appDirName = name; }
        public final void setJsInterfaceName(String name) { jsInterfaceName = name; }
        public final String getJsInterfaceName() { return jsInterfaceName; }
        public final void setResources(String[] values) { resources = values; }
        public final String[] getJsCssFiles() { return resources; }
        public final String[] getJsCssKeys() { return resources; }
        /**
         * setShowMenu writes newsEnabled and setSyncEnabled writes popupEnabled; resetEnabled has
         * no setter here.
         */
        public final void setShowMenu(boolean value) { newsEnabled = value; }
        public final void setSyncEnabled(boolean value) { popupEnabled = value; }
        public final boolean isPopupEnabled() { return popupEnabled; }
        public final void setPublicKey(String value) { publicKey = value; }
        public final void setSignatureKey(String value) { signatureKey = value; }
        public final void setSecretKey(String value) { secretKey = value; }
        public final void setSalt(String value) { salt = value; }
        public final void setRsaPublicKey(String value) { rsaPublicKey = value; }
    }
}
