package ezy.boost.update;

/**
 * Stand-in for the ezy update library, which no registry here serves: fetches the update info from
 * the url (off the main thread) and hands it to the agent.
 */
public interface IUpdateChecker {
    void check(ICheckAgent agent, String url);
}
