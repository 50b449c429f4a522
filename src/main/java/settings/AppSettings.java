package settings;

/** The app's settings, loaded from prefs "main_parameter" by MainActivity (defaults as it gives them). */
public class AppSettings {
    /** Theme colour: themeType picks one (9 = the custom colour customColor, RGB). */
    public static int themeType = 9;
    public static int customColor = 2719737;
}
