package wheelview;

/** Stand-in for the android-wheel widget's NumericWheelAdapter: the numbers min..max. */
public class NumericWheelAdapter implements WheelAdapter {
	private final int min, max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItem(int index) {
		// Any index gives a number here, even one outside min..max, unlike android-wheel's
		// NumericWheelAdapter, which gives null.
		return Integer.toString(min + index);
	}
}
