package ezy.boost.update;

/**
 * Stand-in for the ezy update library, which no registry here serves: receives every outcome that
 * is not a prompt, on the main thread (see UpdateError for the codes).
 */
public interface OnFailureListener {
    void onFailure(UpdateError error);
}
