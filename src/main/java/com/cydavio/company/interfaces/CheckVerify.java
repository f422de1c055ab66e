/*
 * Contract for a verification check returning a Boolean, which may be null.
 */
package com.cydavio.company.interfaces;

public interface CheckVerify {
	public Boolean checkVerify();
}
