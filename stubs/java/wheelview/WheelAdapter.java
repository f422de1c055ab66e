package wheelview;

/** Stand-in for the android-wheel widget's WheelAdapter: the items a WheelView shows. */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
