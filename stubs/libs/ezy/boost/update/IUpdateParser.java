package ezy.boost.update;

/**
 * Stand-in for the ezy update library, which no registry here serves: turns what the checker
 * fetched into an UpdateInfo.
 */
public interface IUpdateParser {
    UpdateInfo parse(String source) throws Exception;
}
