/*
 * Copies the in-memory AppSettings fields, plus the history index and pager page passed in, into
 * one SharedPreferences edit, which apply commits in the background. Holder gives the single
 * shared instance. SettingsActivity, GuideActivity and HistoryActivity write some of these keys
 * directly, and a call here overwrites those keys with whatever AppSettings holds at that moment,
 * so the last write wins.
 */
package d3;

import android.content.Context;

import settings.AppSettings;

/** Writes the settings that MainActivity loads back to the prefs "main_parameter". */
public class StatsTracker {

    public static class Holder {
        /**
         * The instance is created the first time Holder is touched, once and without locking,
         * through class initialisation.
         */
        public static final StatsTracker INSTANCE = new StatsTracker();
    }

    /**
     * historyIndex and pager come from the caller. Every other value is read from AppSettings when
     * the method is called, so call it after those fields are current.
     */
    public void save(Context context, int historyIndex, int pager) {
        // All puts go into one editor and reach the file together. Each converter has an L and an
        // R key, holding the left and right unit index, and renaming a key here without renaming
        // it where it is read loses that setting.
        context.getSharedPreferences("main_parameter", Context.MODE_PRIVATE).edit()
                .putInt("historyID", historyIndex)
                .putInt("pager", pager)
                .putBoolean("x64", AppSettings.x64)
                .putBoolean("deg", AppSettings.deg)
                .putBoolean("intervalEnable", AppSettings.intervalEnable)
                .putBoolean("longShortcutEnable", AppSettings.longShortcutEnable)
                .putBoolean("inverseEnable", AppSettings.inverseEnable)
                .putInt("autoHeight", AppSettings.autoHeight)
                .putInt("themeMode", AppSettings.themeMode)
                .putBoolean("guideEnable3", AppSettings.guideEnable)
                .putInt("convertAreaIndexL", AppSettings.areaLeftIndex)
                .putInt("convertAreaIndexR", AppSettings.areaRightIndex)
                .putInt("convertSpeedIndexL", AppSettings.speedLeftIndex)
                .putInt("convertSpeedIndexR", AppSettings.speedRightIndex)
                .putInt("convertLengthIndexL", AppSettings.lengthLeftIndex)
                .putInt("convertLengthIndexR", AppSettings.lengthRightIndex)
                .putInt("convertTempIndexL", AppSettings.convertTempIndexL)
                .putInt("convertTempIndexR", AppSettings.convertTempIndexR)
                .putInt("convertMemoryIndexL", AppSettings.memoryLeftIndex)
                .putInt("convertMemoryIndexR", AppSettings.memoryRightIndex)
                .putInt("convertPowerIndexL", AppSettings.powerLeftIndex)
                .putInt("convertPowerIndexR", AppSettings.powerRightIndex)
                .putInt("convertVolumeIndexL", AppSettings.convertVolumeIndexL)
                .putInt("convertVolumeIndexR", AppSettings.convertVolumeIndexR)
                .putInt("convertMoneyIndexL", AppSettings.moneyLeftIndex)
                .putInt("convertMoneyIndexR", AppSettings.moneyRightIndex)
                .putInt("convertHeatIndexL", AppSettings.convertHeatIndexL)
                .putInt("convertHeatIndexR", AppSettings.convertHeatIndexR)
                .putInt("convertAngleIndexL", AppSettings.angleLeftIndex)
                .putInt("convertAngleIndexR", AppSettings.angleRightIndex)
                .putInt("convertTimeIndexL", AppSettings.timeLeftIndex)
                .putInt("convertTimeIndexR", AppSettings.timeRightIndex)
                .putInt("convertWeightIndexL", AppSettings.weightLeftIndex)
                .putInt("convertWeightIndexR", AppSettings.weightRightIndex)
                .putInt("scale", AppSettings.scale)
                .putBoolean("voice", AppSettings.voiceEnable)
                .putBoolean("vibrator", AppSettings.vibratorEnable)
                .putBoolean("pTag", AppSettings.pTag)
                .putBoolean("enableTag", AppSettings.enableTag)
                .putBoolean("statistic", AppSettings.statistic)
                .putBoolean("moreStatistic", AppSettings.moreStatistic)
                .putInt("themeType", AppSettings.themeType)
                .putInt("customColor", AppSettings.customColor)
                .putBoolean("fillThemeEnable", AppSettings.fillThemeEnable)
                .apply();
    }
}
