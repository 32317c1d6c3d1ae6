package im.vector.tv.ui.search;

/**
 * Component hook that fills the injected fields of the given SearchTvFragment.
 */
public interface SearchTvFragment_GeneratedInjector {
  void injectSearchTvFragment(SearchTvFragment searchTvFragment);
}
