/*
 * Declares the hook the component uses to inject a RoomBrowseFragment.
 */
package im.vector.tv.ui.rooms;

public interface RoomBrowseFragment_GeneratedInjector {
  void injectRoomBrowseFragment(RoomBrowseFragment roomBrowseFragment);
}
