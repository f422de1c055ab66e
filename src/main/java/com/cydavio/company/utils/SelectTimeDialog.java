/*
 * Lets the user pick a date, a time or both on scrolling wheels, and hands the formatted result to
 * a GetTimeLister on confirm. init finds the views, hides the row that the type excludes, and then
 * initWheel seeds every wheel from the current clock. The year and month change listeners rebuild
 * the day wheel's range for month length and leap years. Every scroll end calls getTime to refresh
 * the cached time string that the confirm button sends. setTime parses a string in the same layout
 * back into wheel positions.
 */
package com.cydavio.company.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.company.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import wheelview.ArrayWheelAdapter;
import wheelview.NumericWheelAdapter;
import wheelview.OnWheelChangedListener;
import wheelview.OnWheelScrollListener;
import wheelview.WheelView;

public class SelectTimeDialog extends Dialog implements View.OnClickListener{

	private TextView selectdialog_cancel,selectdialog_title,selectdialog_sure;
	private WheelView year, month, day,select_time_hour,select_time_minute;
	private Calendar mCalendar;
	private LinearLayout select_time_lin1,select_time_lin2;
	private String time;
	/**
	 * Year wheel covers 1895 to 2700, and item index is year minus START_YEAR, so 2024 sits at
	 * index 129.
	 */
	private int START_YEAR = 1895, END_YEAR = 2700;
	
	/**
	 * Month numbers as strings, split into 31-day and 30-day lists; a month in neither list is
	 * February.
	 */
	List<String> list_big;
	List<String> list_little;
	String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
	String[] months_little = {"4", "6", "9", "11"};
	/**
	 * Type codes: YANDH and the default 0 both show date and time, Y shows date only, H shows time
	 * only.
	 */
	public static final int YANDH=1;
	public final String[] HOUR_STRING={"00","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23"};
	/**
	 * Minutes run in 5-minute steps, so a minute value maps to index minute / 5.
	 */
	public final String[] MINTUE_STRING={"00","05","10","15","20","25","30","35","40","45","50","55"};
	public static final int Y=2;
	public static final int H=3;
	private int type=0;
	private GetTimeLister timeListener;
	private Context context;
	
	
	/**
	 * Leaves type 0, so both rows show; with no listener, the confirm button only closes the
	 * dialog.
	 */
	public SelectTimeDialog(Context context)
	{
		super(context);
		this.context=context;
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.selecttimedialog);
		init();
	}
	
	public SelectTimeDialog(Context context,int type,GetTimeLister timeListener)
	{
		super(context,R.style.transparentFrameWindowStyle);
		this.context=context;
		this.type=type;
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.selecttimedialog);
		this.timeListener=timeListener;
		//点击 空白 取消
		setCanceledOnTouchOutside(true);
		
		init();
	}

	private void init()
	{
		selectdialog_cancel=(TextView) findViewById(R.id.select_time_cancel);
		selectdialog_title=(TextView) findViewById(R.id.select_time_title);
		selectdialog_sure=(TextView) findViewById(R.id.select_time_sure);
		
		year = (WheelView) findViewById(R.id.select_time_year);
		month = (WheelView) findViewById(R.id.select_time_month);
		day = (WheelView) findViewById(R.id.select_time_day);
		select_time_hour=(WheelView) findViewById(R.id.select_time_hour);
		select_time_minute=(WheelView) findViewById(R.id.select_time_minute);
		selectdialog_cancel.setOnClickListener(this);
		selectdialog_sure.setOnClickListener(this);
		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);
		
		select_time_lin1=(LinearLayout) findViewById(R.id.select_time_lin1);
		select_time_lin2=(LinearLayout) findViewById(R.id.select_time_lin2);
		
		if(type==Y)
		{
			select_time_lin2.setVisibility(View.GONE);
		}else if(type==H)
		{
			select_time_lin1.setVisibility(View.GONE);
		}
		
		initWheel();
	}
	
	private void initWheel()
	{
		mCalendar = Calendar.getInstance();
		int y=mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so m is already the month wheel index, while m + 1 is the
		// month number checked below.
		int m=mCalendar.get(Calendar.MONTH);
		int d=mCalendar.get(Calendar.DAY_OF_MONTH);
		int h=mCalendar.get(Calendar.HOUR_OF_DAY);
		int min=mCalendar.get(Calendar.MINUTE);
		// Text size depends on screen width, applied to every wheel below.
		int textSize=adjustFontSize(getWindow().getWindowManager());
		year.setAdapter(new NumericWheelAdapter(START_YEAR , END_YEAR));
		year.setCyclic(false);
		year.setCurrentItem(y - START_YEAR);
		

		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setCyclic(true);
		month.setCurrentItem(m);

		day.setCyclic(true);
		// Example: in February 2024, m is 1, and "2" is in neither list; 2024 is divisible by 4
		// but not by 100, so the day wheel gets 29 entries.
		if (list_big.contains(String.valueOf(m + 1)))
		{
			day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(m + 1)))
		{
			day.setAdapter(new NumericWheelAdapter(1, 30));
		} else
			{
			// 闰年
			if ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0)
				day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		// Day index is 0-based while the day of month is 1-based.
		day.setCurrentItem(d - 1);
		
		
		select_time_hour.setAdapter(new ArrayWheelAdapter<String>(HOUR_STRING));
		select_time_hour.setCyclic(true);
		// The hour index equals the hour, because HOUR_STRING lists 00 to 23 in order.
		select_time_hour.setCurrentItem(h);
		select_time_minute.setAdapter(new ArrayWheelAdapter<String>(MINTUE_STRING));
		select_time_minute.setCyclic(true);
		// Example: at minute 7, the index is 7/5+1 = 2, showing "10".
		select_time_minute.setCurrentItem((min/5+1));//最多12
		
		// Only year and month decide how many days the day wheel holds, so only they get change
		// listeners.
		year.addChangingListener(wheelListener_year);
		month.addChangingListener(wheelListener_month);
		
		// 字体大小
		day.TEXT_SIZE=textSize;
		month.TEXT_SIZE=textSize;
		year.TEXT_SIZE=textSize;
		select_time_hour.TEXT_SIZE=textSize;
		select_time_minute.TEXT_SIZE=textSize;
		
		year.addScrollingListener(onWheelScrollListener);
		month.addScrollingListener(onWheelScrollListener);
		day.addScrollingListener(onWheelScrollListener);
		select_time_hour.addScrollingListener(onWheelScrollListener);
		select_time_minute.addScrollingListener(onWheelScrollListener);
		// Fills the cached string now, so confirming without scrolling still sends the seeded
		// values.
		getTime();
	}
	
	/**
	 * 滚动监听器
	 */
	OnWheelScrollListener onWheelScrollListener=new OnWheelScrollListener()
	{
		@Override
		public void onScrollingStarted(WheelView wheel)
		{
			//滚动开始时不做处理
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel)
		{
			// Only the end of a scroll refreshes the cached time, so code that moves wheels
			// directly must call getTime itself, as setTime does.
			getTime();
		}
	};
	
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener()
	{
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue)
		{
			// Uses the new year with the month wheel's current item. Only February differs: year
			// index 129 gives 2024 and 29 days, index 130 gives 2025 and 28 days.
			int year_num = newValue + START_YEAR;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(month.getCurrentItem() + 1)))
			{
				day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(month.getCurrentItem() + 1)))
			{
				day.setAdapter(new NumericWheelAdapter(1, 30));
			} else
			{
				if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
					day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					day.setAdapter(new NumericWheelAdapter(1, 28));
			}

		}
	};
	
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener()
	{
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue)
		{
			// newValue is a 0-based index, so adding 1 gives the month number.
			int month_num = newValue + 1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(month_num)))
			{
				day.setAdapter(new NumericWheelAdapter(1, 31));
			} else if (list_little.contains(String.valueOf(month_num)))
			{
				day.setAdapter(new NumericWheelAdapter(1, 30));
			} else
			{
				// Example: 1900 is divisible by 100 but not by 400, so February gets 28 days.
				if (((year.getCurrentItem() + START_YEAR) % 4 == 0 && (year.getCurrentItem() + START_YEAR) % 100 != 0) || (year.getCurrentItem() + START_YEAR) % 400 == 0)
					day.setAdapter(new NumericWheelAdapter(1, 29));
				else
					day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
	};
	
	private void getTime()
	{
		String y, m, d,h,min;
		// Converts indexes back: year adds START_YEAR, month and day add 1, and hour and minute
		// are looked up as zero-padded text.
		y = String.valueOf(year.getCurrentItem() + START_YEAR);
		m = String.valueOf(month.getCurrentItem() + 1);
		d = String.valueOf(day.getCurrentItem() + 1);
		h=String.valueOf(HOUR_STRING[select_time_hour.getCurrentItem()]);
		min=String.valueOf(MINTUE_STRING[select_time_minute.getCurrentItem()]);
		if(type==Y)
		{
			// Example outputs: Y gives "2024-3-5" with no padding on month or day, H gives
			// "09:30", and other types give "2024-3-5  09:30" with two spaces.
			time = String.format("%s-%s-%s", y, m, d);
		}else if(type==H)
		{
			time = String.format("%s:%s", h,min);
		}else
		{
			time = String.format("%s-%s-%s  %s:%s", y, m, d,h,min);
		}
		
	}
	
	public void setTitle(String title)
	{
		selectdialog_title.setText(title);
	}
	
	@Override
	public void onClick(View v)
	{
		// Every button ends in dismiss; confirm with no listener just closes.
		if(v==selectdialog_cancel)
		{
			// 取消时只关闭对话框
		}else if(v==selectdialog_sure&&timeListener!=null)
		{
			timeListener.getTime(time);
		}
		dismiss();
	}
	
	
	 /**
     * 调整字体大小
     * 
     * @param manager
     *            窗口管理器
     * @return 字体大小
     */
    public int adjustFontSize(WindowManager manager) {
        // Only the width picks the size: 480 gives 34, and anything wider than 540 gives 40.
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        if (width <= 240) {// 240X320 屏幕
            return 20;
        } else if (width <= 320) {// 320X480 屏幕
            return 24;
        } else if (width <= 480) {// 480X800 或 480X854 屏幕
            return 34;
        } else if (width <= 540) {// 540X960 屏幕
            return 36;
        }
        return 40;
    }
	
    /**
     * 设置默认时间
     */
    public void setTime(String time)
    {
    	// Null or empty input just rebuilds the cached string from the current wheels.
    	if(time==null||TextUtils.isEmpty(time))
    	{
    		getTime();
    		return;
    	}
    	if(type==H)
    	{
    		// Expects "HH:mm"; "09:35" gives hour 9 and minute 35, which is minute index 7.
    		int h=Integer.parseInt(time.substring(0,time.lastIndexOf(":")).trim());
    		int min=Integer.parseInt(time.substring(time.lastIndexOf(":")+1,time.length()));
    		
    		select_time_hour.setCurrentItem(h);
    		select_time_minute.setCurrentItem(min/5);
    	}else
    	{
    		int y,m,d,h,min;
    		// Year is the text before the first '-', and month is the text between the first and
    		// last '-'.
    		y=Integer.parseInt(time.substring(0,time.indexOf("-")));
    		
    		m=Integer.parseInt(time.substring(time.indexOf("-")+1,time.lastIndexOf("-")));
    		
    		if(type==YANDH||type==0)
    		{
    		// Day is the two characters after the last '-', trimmed, so "2024-3-5  09:30" yields
    		// "5 " and then 5.
    		d=Integer.parseInt(time.substring(time.lastIndexOf("-")+1,time.lastIndexOf("-")+3).trim());
    		
    		// Strings longer than 17 characters are cut at the last ':' to drop seconds:
    		// "2024-03-05 09:30:00" (19 characters) becomes "2024-03-05 09:30" before the hour and
    		// minute are read.
    		if(time.length()>17)
    		{
    			time=time.substring(0,time.lastIndexOf(":"));
    		}
    		
    		h=Integer.parseInt(time.substring(time.lastIndexOf(":")-2,time.lastIndexOf(":")).trim());
    		min=Integer.parseInt(time.substring(time.lastIndexOf(":")+1,time.length()));
    		
    		year.setCurrentItem(y-START_YEAR);
    		month.setCurrentItem(m-1);
    		day.setCurrentItem(d-1);
    		select_time_hour.setCurrentItem(h);
    		select_time_minute.setCurrentItem(min/5);
    		}else if(type==Y)
    		{
    			// For date-only strings, the day is everything after the last '-'.
    			d=Integer.parseInt(time.substring(time.lastIndexOf("-")+1,time.length()));
        		
        		year.setCurrentItem(y-START_YEAR);
        		month.setCurrentItem(m-1);
        		day.setCurrentItem(d-1);
    		}
    		
    	}
    	// Rebuilds the cached string from the new wheel positions.
    	getTime();
    }
	
	/**
	 * Receives the string in the layout getTime builds for the dialog's type.
	 */
	public interface GetTimeLister
	{
		public void getTime(String date);
	}
	

}
