/*
 * Abstract BaseAdapter subclass that adds no members of its own.
 */
package com.cydavio.company.adapter.base;

import android.widget.BaseAdapter;

public abstract class BAdapter extends BaseAdapter {
}
