/*
 * On clearing, passes the first stored item, if there is one, to BeanStringBuilder.appendItem,
 * then empties the store by nulling its used slots and setting its size to 0.
 */
package viewmodel;

import logging.BeanStringBuilder;

import androidx.lifecycle.ViewModel;

import collection.ItemArray;

public final class StoreViewModel extends ViewModel {
    public final ItemArray store = new ItemArray();

    @Override
    public final void onCleared() {
        ItemArray items = this.store;
        int count = items.size;
        if(count > 0) {
            BeanStringBuilder.appendItem(items.values[0]);
        }
        {
            Object[] values = items.values;
            int end = count;
            for(int i = 0; i < end; ++i) {
                values[i] = null;
            }

            items.size = 0;
        }
    }
}
