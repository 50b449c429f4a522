package z2;

/** The bookkeeping pages' shared state; forgetPassword, accountPage and the unit are stored. */
public class AccountSettings {
    /** Open tab of the expense pages. */
    public int currentPage;
    /** Open tab of the income pages. */
    public int selectedTab;
    /** The lock page offers the device's screen lock for a forgotten password. */
    public boolean forgetPassword;
    /** PassWordFragment.AccountPager ordinal of the page opened after unlocking. */
    public int accountPage;
    /** The period (yyyy, yyyy-MM or yyyy-MM-dd) that the filter page lists. */
    public String title = "";
}
