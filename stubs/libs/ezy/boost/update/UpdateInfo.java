package ezy.boost.update;

/**
 * Stand-in for the ezy update library, which no registry here serves: what the parser says about
 * the newest version.
 */
public class UpdateInfo {
    public boolean hasUpdate;
    public boolean isSilent;
    public boolean isForce;
    public boolean isIgnorable;
    public int versionCode;
    public String versionName;
    public String updateContent;
    /** Where the APK is downloaded from. */
    public String url;
    public String md5;
}
