/*
 * Serves a wheel view from a list it holds without copying, so later changes to that list show in
 * the wheel.
 */
package adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/** A wheel adapter over a list; each item shows as its text. */
public class WheelTextAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;

    public WheelTextAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        // An index outside the list gives null rather than an exception.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
