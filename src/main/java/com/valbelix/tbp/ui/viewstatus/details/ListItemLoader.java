/*
 * Loader that ViewStatusDetailsListFragment.onCreateLoader returns. loadInBackground returns
 * whatever list the fragment's loadItems builds, and the loader manager then passes that list to
 * the fragment's onLoadFinished.
 */
package com.valbelix.tbp.ui.viewstatus.details;

import android.content.Context;

import com.valbelix.tbp.ui.customlist.ListItem;
import com.valbelix.tbp.ui.customlist.WrappedAsyncTaskLoader;

import java.util.List;

/**
 * ListItemLoader for ViewStatusDetailsListFragment
 */
class ListItemLoader extends WrappedAsyncTaskLoader
{
	final ViewStatusDetailsListFragment fragment;
	
	ListItemLoader(ViewStatusDetailsListFragment fragment, Context context)
	{
		super(context);
		this.fragment = fragment;
	}

	@Override
	public Object loadInBackground()
	{
		return loadItems();
	}

	public List<ListItem> loadItems()
	{
		return this.fragment.loadItems();
	}
}
