/*
 * Loader that hands its work to the fragment: loadInBackground returns buildListItems, so each
 * load rereads the database through the fragment's shared entry list.
 */
package com.valbelix.tbp.ui.viewstatus;

import android.content.Context;

import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.customlist.WrappedAsyncTaskLoader;

import java.util.List;

/**
 * Backup Status List Loader
 */
class ViewStatusListLoader extends WrappedAsyncTaskLoader
{

	final ViewStatusListFragment fragment;

	ViewStatusListLoader(ViewStatusListFragment fragmentTmp, Context contextTmp)
	{
		super(contextTmp);
		fragment = fragmentTmp;
	}

	@Override
	public Object loadInBackground()
	{
		return loadItems();
	}

	public List<ListItem> loadItems()
	{
		return fragment.buildListItems();
	}

}
