/*
 * Replacement for Luban's CompressionPredicate (top.zibin:Luban), which is not served by the
 * package registries reachable here.
 */
package top.zibin.luban;

/** Decides whether a path is compressed; false keeps the original file. */
public interface CompressionPredicate {
    boolean apply(String path);
}
