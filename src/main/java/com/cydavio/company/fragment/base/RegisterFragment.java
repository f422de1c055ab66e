/*
 * Fragment with two city-selection request codes and an empty selectCity callback that subclasses
 * can override.
 */
package com.cydavio.company.fragment.base;

import android.support.v4.app.Fragment;

public class RegisterFragment extends Fragment {

	public static final int NAME_SELECT_CITY_BACK=11;
	public static final int PHONE_SELECT_CITY_BACK=12;
	
	public void selectCity(String cityCode,String cityName){
		
	}
	

}
