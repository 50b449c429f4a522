package adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/** Shows the items of a list on a WheelView. */
public class WheelTextAdapter<T> implements WheelAdapter<T> {
    public final List<T> items;

    public WheelTextAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        return items.get(index);
    }
}
