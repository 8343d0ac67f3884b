/*
 * Final class with no members; it holds no state and cannot be subclassed.
 */
package ae.cynerix.zennetec.contentfulpages.models;

public final class FactOfTheDaySpace {
}
