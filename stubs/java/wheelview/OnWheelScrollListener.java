package wheelview;

/** Stand-in for the android-wheel widget's OnWheelScrollListener: told when a drag of the wheel starts and ends. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
