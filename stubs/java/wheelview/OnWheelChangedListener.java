package wheelview;

/** Stand-in for the android-wheel widget's OnWheelChangedListener: told when the current item changes. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
