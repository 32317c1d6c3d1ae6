/*
 * Empty marker class in the application package with no members or state.
 */
package im.vector.tv;

public final class TvApplication_ComponentTreeDeps {

}
