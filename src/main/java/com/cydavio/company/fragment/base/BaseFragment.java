/*
 * Base for fragments whose data load is started from outside through startLoadingData, which runs
 * the subclass's loadingData at most once per instance. If that first call throws, a background
 * thread waits 100 ms and posts a message to the handler, which retries loadingData on the thread
 * that created the fragment.
 */
package com.cydavio.company.fragment.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;
import com.cydavio.company.interfaces.CheckPad;
import com.cydavio.company.utils.Tools;

public abstract class BaseFragment extends Fragment {

	private boolean isLoadingData=false;

	public void startLoadingData() {
		if(!isLoadingData) {			
			Tools.showLog("startLoadingData==" +this);
			// The flag is set before the call and never cleared, so later calls do nothing, even
			// after a failure.
			isLoadingData=true;
			try {
				loadingData();
			} catch (Exception e1) {
				Thread load_data_thread = new Thread(){
		        	public void run() {
		        		try {
							Thread.sleep(100);
							handler.sendMessage(new Message());
						} catch (Exception e) {
							Tools.catchException(e);
						}
		        	};
		        };
		        load_data_thread.start();
			}
		}
	}

	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			try {
				loadingData();
			} catch (Exception e) {
				Tools.catchException(e);
			}
			return true;
		}
	});
	
	protected abstract void loadingData();
	public void rightClick() {	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	private CheckPad checkPad;

	public void setCheckPad(CheckPad checkPad) {
		this.checkPad = checkPad;
	}
	
	public boolean performCheckPad(Context context) {
		// setCheckPad must be called first, or checkPad is null here.
		return checkPad.isPad(context);
	}
}
