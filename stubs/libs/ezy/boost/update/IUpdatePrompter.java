package ezy.boost.update;

/**
 * Stand-in for the ezy update library, which no registry here serves: offers an available update to
 * the user.
 */
public interface IUpdatePrompter {
    void prompt(IUpdateAgent agent);
}
