/*
 * Holds every setting in public static fields that live as long as the process. Until they are
 * loaded they keep Java's defaults of false and 0, except the fields that have initialisers. The
 * accessors are plain reads and writes of the same fields, so code that uses either sees one
 * value.
 */
package settings;

/**
 * The app's settings, held statically. MainActivity loads them from the prefs "main_parameter" and
 * StatsTracker writes them back.
 */
public class AppSettings {

    public static boolean x64, deg, intervalEnable, longShortcutEnable, inverseEnable, guideEnable, voiceEnable,
            vibratorEnable, pTag, enableTag, statistic, moreStatistic, fillThemeEnable, statisticChecked, programmerMode;
    /** The first resume shows the stored history entry, and a shortcut may pick the page. */
    public static boolean firstStart = true, restoreHistory = true;
    public static int pager, autoHeight, themeMode, historyIndex;
    /** Decimal places of results, theme type and custom colour; the defaults are those of the prefs. */
    public static int scale = 11, themeType = 9, customColor = 2719737;
    /** The converter page that ConvertActivity opens. */
    public static int convertPage;
    // Converter unit pairs (left, right), stored under the keys "convert<Name>IndexL/R".
    public static int areaLeftIndex, areaRightIndex, speedLeftIndex, speedRightIndex, lengthLeftIndex, lengthRightIndex,
            convertTempIndexL, convertTempIndexR, memoryLeftIndex, memoryRightIndex, powerLeftIndex, powerRightIndex,
            convertVolumeIndexL, convertVolumeIndexR, moneyLeftIndex, moneyRightIndex, timeLeftIndex, timeRightIndex, weightLeftIndex,
            weightRightIndex, convertHeatIndexL, convertHeatIndexR, angleLeftIndex, angleRightIndex;
    /** Time of the last update check in milliseconds; UpdateService sets it. */
    public static long updateCheckTime;
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long UPDATE_INTERVAL = 24L * 60 * 60 * 1000;

    public static boolean isDegree() {
        return deg;
    }

    public static void setDeg(boolean value) {
        deg = value;
    }

    public static boolean isProgrammerMode() {
        return programmerMode;
    }

    public static boolean isX64() {
        return x64;
    }

    public static void setX64(boolean value) {
        x64 = value;
    }

    public static boolean isUpdateDue() {
        // The test is strictly greater, so a check exactly one day old is not yet due. While
        // updateCheckTime is still 0 the difference is the whole epoch time, so the first check is
        // always due.
        return System.currentTimeMillis() - updateCheckTime > UPDATE_INTERVAL;
    }
}
