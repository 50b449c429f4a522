package settings;

/** The app's settings, loaded from prefs "main_parameter" by MainActivity. */
public class AppSettings {
    /** "pTag": with no password stored, the bookkeeping opens without asking for one. */
    public static boolean pTag;
    public static int themeType = 9;
    public static int customColor = 2719737;
}
