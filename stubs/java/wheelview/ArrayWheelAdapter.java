package wheelview;

/** Stand-in for the android-wheel widget's ArrayWheelAdapter: the items of an array, as text. */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		// An index outside the array throws here, unlike android-wheel's ArrayWheelAdapter, which
		// gives null.
		return String.valueOf(items[index]);
	}
}
