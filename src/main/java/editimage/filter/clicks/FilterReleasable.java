/*
 * Single-method contract: implementers provide release(), with no arguments and no result.
 */
package editimage.filter.clicks;

public interface FilterReleasable {
    void release();
}
