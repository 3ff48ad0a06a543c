/*
 * Holds a first position, a last position and a scroll fraction, each starting at -1.
 */
package ui;

public final class PositionState {

  public int firstPosition = -1;

  public int lastPosition = -1;

  public float scrollFraction = -1;
}
