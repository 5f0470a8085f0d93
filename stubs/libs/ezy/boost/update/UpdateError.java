package ezy.boost.update;

/**
 * Stand-in for the ezy update library, which no registry here serves: an outcome other than a
 * prompt. 1002 is a quiet outcome, not a failure; the 2000s are failures.
 */
public class UpdateError extends Exception {
    /** Quiet: the installed version is the newest. */
    static final int UPDATE_NO_NEWER = 1002;
    /** The download failed. */
    static final int DOWNLOAD_FAILED = 2001;
    /** The checker's answer could not be parsed. */
    static final int CHECK_PARSE = 2002;
    /** The downloaded file could not be handed to the installer. */
    static final int INSTALL_FAILED = 2003;

    public final int code;

    public UpdateError(int code, String message) {
        super(message);
        this.code = code;
    }
}
