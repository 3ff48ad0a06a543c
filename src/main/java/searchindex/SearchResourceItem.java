package searchindex;

import android.content.Context;
import android.provider.SearchIndexableResource;

/**
 * One xml-resource settings-search entry (the preference xml of a settings screen).
 */
public class SearchResourceItem extends SearchIndexableResource {
    public SearchResourceItem(Context context) {
        super(context);
    }
}
