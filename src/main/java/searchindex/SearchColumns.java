package searchindex;

import android.provider.SearchIndexablesContract;

import java.util.Arrays;

/**
 * Column names of the three settings-search cursors. Each array is as wide as the rows that
 * WelravexSearchIndexablesProvider builds: the framework's columns followed by the ones this
 * provider adds.
 */
public final class SearchColumns {
    /** Framework xml-resource columns (7), then the marshalled payload. */
    public static final String[] XML_RESOURCES_COLUMNS =
            append(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS, "payload");

    /** Framework raw-data columns (16, the last is the payload), then one extra column. */
    public static final String[] RAW_DATA_COLUMNS =
            append(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS, "extra");

    public static final String[] NON_INDEXABLE_KEYS_COLUMNS =
            SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.clone();

    private SearchColumns() {
    }

    private static String[] append(String[] columns, String column) {
        String[] all = Arrays.copyOf(columns, columns.length + 1);
        all[columns.length] = column;
        return all;
    }
}
