/*
 * Shows a list of objects in a dialog and reports the user's choice through a SelectData callback.
 * In single-select mode a row tap delivers a one-element list at once and closes the dialog. In
 * multiple mode each tap toggles a position in a HashSet, and the inner adapter reads that same
 * set to draw ticked or unticked icons. The confirm button then maps those positions back to
 * items. setSelectData can preselect items, but it must run after construction because it needs
 * the adapter built in init.
 */
package com.cydavio.company.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.company.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SelectDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener
{
	private TextView selectdialog_cancel,selectdialog_title,selectdialog_sure;
	private ListView selectdialog_lv;
	private MyAdapter adapter;
	/**
	 * Row indexes into items that are currently ticked in multiple mode. It stays null until the
	 * first tap or preselection, and this same instance is handed to the adapter, so both read one
	 * state.
	 */
	private HashSet<Integer> selectedPositions;
	private ArrayList<Object> items;
	private int type;
	//单选
	public static final int SINGLESELECT=0;
	//多选
	public static final int MULTIPLE=1;
	/**
	 * Last list passed to the callback; null until a choice has been delivered.
	 */
	public  ArrayList<Object> selected=null;
	private SelectData selectData;
	private Context context;
	
	/**
	 * This form sets no items or callback: type stays 0, so the confirm button is hidden and the
	 * adapter reports zero rows.
	 */
	public SelectDialog(Context context)
	{
		super(context);
		this.context=context;
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.selectdialog);
		init();
	}
	
	public SelectDialog(Context context,ArrayList<Object> items,int type,SelectData selectData)
	{
		super(context); 
		this.context=context;
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.selectdialog);
		this.items=items;
		this.type=type;
		this.selectData=selectData;
		init();
	}

	private void init()
	{
		selectdialog_cancel=(TextView) findViewById(R.id.selectdialog_cancel);
		selectdialog_title=(TextView) findViewById(R.id.selectdialog_title);
		selectdialog_sure=(TextView) findViewById(R.id.selectdialog_sure);
		selectdialog_lv=(ListView) findViewById(R.id.selectdialog_lv);
		selectdialog_cancel.setOnClickListener(this);
		selectdialog_sure.setOnClickListener(this);
		selectdialog_lv.setOnItemClickListener(this);
		// Single-select needs no confirm button because a row tap alone completes the choice.
		if(type==SINGLESELECT)
		{
			selectdialog_sure.setVisibility(View.GONE);
		}
		setCanceledOnTouchOutside(true);
		adapter=new MyAdapter(items, context,type);
		selectdialog_lv.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v==selectdialog_cancel)
		{
			this.dismiss();
		}else if(v==selectdialog_sure)
		{
			// If nothing is ticked, getSelectArray returns an empty list, so the callback still
			// runs and receives an empty list.
			selected=getSelectArray();
			selectData.getSelectData(selected);
		}
		dismiss();
	}
	
	public void setTitle(String title)
	{
		selectdialog_title.setText(title);
	}
	
	/**
	 * 获取选择的数据
	 */
	public ArrayList<Object> getSelectArray()
	{
		// Result order follows the HashSet's iteration, not the order in which rows were tapped.
		ArrayList<Object> list=new ArrayList<Object>();
		if(selectedPositions!=null)
		{
			for(int i:selectedPositions)
			{
				list.add(items.get(i));
			}
			return list;
		}
		return list;
	}
	
	public void setSelectData(ArrayList<Object> select)
	{
		// Ignored in single-select mode and for null or empty input. Items are matched with equals
		// through contains and indexOf, so a value that appears twice in items maps to its first
		// index, and values absent from items are skipped. Preselected positions are added to any
		// already ticked.
		if(type==MULTIPLE&&select!=null&&select.size()>0)
		{
			for(int i=0;i<select.size();i++)
			{
				if(items.contains(select.get(i)))
				{
					if(selectedPositions==null)
					{
						selectedPositions=new HashSet<Integer>();
					}
					selectedPositions.add(items.indexOf(select.get(i)));
				}
			}
			// The adapter keeps this reference, so later toggles in onItemClick change what it
			// draws.
			adapter.setSelect(selectedPositions);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id)
	{
		if(type==SINGLESELECT)
		{
			// Example: tapping row 2 sends [items.get(2)] to the callback, then closes the dialog.
			selected=new ArrayList<Object>();
			selected.add(items.get(position));
			selectData.getSelectData(selected);
			dismiss();
		}else
		{
			if(selectedPositions==null)
			{
				selectedPositions=new HashSet<Integer>();
			}
			if(selectedPositions.contains(position))
			{
				// position is boxed here, so remove deletes that value rather than an index.
				// Tapping the same row twice adds it and then removes it.
				selectedPositions.remove(position);
			}else
			{
				selectedPositions.add(position);
			}
			adapter.setSelect(selectedPositions);
			// Rebinds the visible rows so their icons match the new set.
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Binds each item to a row whose icon reflects membership in the shared selection set.
	 */
	class MyAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private ArrayList<Object> items;
		/**
		 * 0为选中图片，1为未选中图片
		 */
		private  Drawable[] draw;
		private Set selectedPositions;
		private int type;
		
		public MyAdapter(ArrayList<Object> items,Context context,int type)
		{
			this.items=items;
			draw=new Drawable[2];
			draw[0]=context.getResources().getDrawable(R.drawable.selected);
			draw[1]=context.getResources().getDrawable(R.drawable.unselected);
			this.type=type;
			inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}
		@Override
		public int getCount()
		{
			// A null items list gives zero rows instead of failing.
			return items==null?0:items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		public void setSelect(Set selectedPositions)
		{
			this.selectedPositions=selectedPositions;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Handler handler;
			// Reuses recycled rows through a holder stored as the view tag, so findViewById runs
			// only when a row is first inflated.
			if(convertView==null)
			{
				handler=new Handler();
				convertView= inflater.inflate(R.layout.select_item,null);
				handler.iv=(ImageView) convertView.findViewById(R.id.select_item_im);
				handler.tv=(TextView) convertView.findViewById(R.id.select_item_tv);
				convertView.setTag(handler);
			}else
			{
				handler=(Handler) convertView.getTag();
			}
			// Every bind sets the icon explicitly, so a recycled row that was ticked gets reset. A
			// null set means nothing is ticked.
			if(type==SINGLESELECT)
			{
				handler.iv.setVisibility(View.GONE);
			}else
			{
				if(selectedPositions!=null)
				{
					if(selectedPositions.contains(position))
					{
						handler.iv.setBackgroundDrawable(draw[0]);
					}else
					{
						handler.iv.setBackgroundDrawable(draw[1]);
					}
				}else
				{
					handler.iv.setBackgroundDrawable(draw[1]);
				}
			}
			// Only String items are given text here.
			if(getItem(position) instanceof String)
			{
				handler.tv.setText((String)getItem(position));
			}
			return convertView;
		}
		
		class Handler
		{
			ImageView iv;
			TextView tv;
		}
	}
	
	
	/**
	 * Receives the chosen items: exactly one in single-select mode, and possibly none in multiple
	 * mode.
	 */
	public interface SelectData
	{
		public void getSelectData(ArrayList<Object> data);
	}
}
