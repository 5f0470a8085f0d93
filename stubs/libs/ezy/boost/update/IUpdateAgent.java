package ezy.boost.update;

/**
 * Stand-in for the ezy update library, which no registry here serves: the prompter's handle on an
 * update.
 */
public interface IUpdateAgent {
    UpdateInfo getInfo();

    /** Downloads the update and hands it to the system's installer. */
    void update();
}
