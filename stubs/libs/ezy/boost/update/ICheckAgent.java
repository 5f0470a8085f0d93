package ezy.boost.update;

/**
 * Stand-in for the ezy update library, which no registry here serves: receives what the checker
 * fetched.
 */
public interface ICheckAgent {
    void setInfo(String info);
}
