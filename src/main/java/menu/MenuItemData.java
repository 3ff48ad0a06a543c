package menu;

/**
 * The menu item a toolbar menu view shows.
 */
public final class MenuItemData {
}
