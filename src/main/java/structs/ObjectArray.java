package structs;

import java.util.ArrayList;

/**
 * An ordered list whose iterator is an ArrayIterator.
 */
public final class ObjectArray<T> extends ArrayList<T> {
    @Override
    public ArrayIterator<T> iterator() {
        return new ArrayIterator<>(this);
    }
}
