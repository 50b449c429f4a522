package settings;

/**
 * The app's settings, shared by every screen. MainActivity loads them from the prefs
 * "main_parameter" (defaults below) and StatsTracker saves them.
 */
public class AppSettings {
    /** Theme type (0-6 palette colours, 9 custom colour) and the custom colour. */
    public static int themeType = 9, customColor = 2719737;
    /** Decimal places of results. */
    public static int scale = 11;
    /** Converter page ConvertActivity opens, numbered as index_Pager. */
    public static int s;

    // Unit pairs of the converter pages, by index_Pager: 0 area, 1 speed, 2 temperature, 3 length,
    // 4 memory, 5 power, 6 volume, 7 money, 8 time (J, K), 9 weight, 10 heat, 11 angle.
    public static int areaLeftIndex = 6, areaRightIndex = 3;
    public static int speedLeftIndex = 7, speedRightIndex;
    public static int convertTempIndexL, convertTempIndexR = 2;
    public static int lengthLeftIndex = 6, lengthRightIndex = 5;
    public static int memoryLeftIndex = 3, memoryRightIndex;
    public static int powerLeftIndex = 1, powerRightIndex;
    public static int convertVolumeIndexL = 3, convertVolumeIndexR = 11;
    public static int moneyLeftIndex = 1, moneyRightIndex;
    public static int J, K;
    public static int weightLeftIndex, weightRightIndex;
    public static int convertHeatIndexL = 3, convertHeatIndexR = 1;
    public static int savedLeftIndex, savedRightIndex = 2;
}
