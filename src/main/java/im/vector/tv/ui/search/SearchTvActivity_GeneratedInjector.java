package im.vector.tv.ui.search;

/**
 * Component hook that fills the injected fields of the given SearchTvActivity.
 */
public interface SearchTvActivity_GeneratedInjector {
  void injectSearchTvActivity(SearchTvActivity searchTvActivity);
}
