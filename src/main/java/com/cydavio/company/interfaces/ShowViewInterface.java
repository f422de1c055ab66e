/*
 * Callback contract for showing the fragment at a given integer position.
 */
package com.cydavio.company.interfaces;

public interface ShowViewInterface {

	public void showCurrentFragment(int position);
}
