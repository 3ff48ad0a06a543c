/*
 * Callback for a state change, which reports whether scrolling is idle.
 */
package ui;

public interface StateListener {
  void onStateChanged(boolean scrollIdle);
}
