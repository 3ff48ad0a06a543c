package searchindex;

import android.content.Context;
import android.provider.SearchIndexableData;

import com.vivo.welravex.settingssearch.ResultPayload;

/**
 * One raw settings-search entry: the framework's indexable data plus the texts and the payload
 * that WelravexSearchIndexablesProvider copies into a raw-data row.
 */
public class SearchResultItem extends SearchIndexableData {
    public String title;
    public String screenTitle;
    public ResultPayload payload;

    public SearchResultItem(Context context) {
        super(context);
    }
}
