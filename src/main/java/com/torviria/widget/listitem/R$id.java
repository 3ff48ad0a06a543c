/*
 * Holds resource id constants for the saved-state registry owner and view-model store owner view
 * tree entries.
 */
package com.torviria.widget.listitem;

public final class R$id {
    public static int view_tree_saved_state_registry_owner = 2131296694;
    public static int view_tree_view_model_store_owner = 2131296695;

    private R$id() {}
}
