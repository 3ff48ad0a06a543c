package menu;

/**
 * The menu item a toolbar menu view shows: its id and title.
 */
public final class MenuItemData {
    public final int itemId;
    public final CharSequence title;

    public MenuItemData(int itemId, CharSequence title) {
        this.itemId = itemId;
        this.title = title;
    }
}
