/*
 * Overrides only how a category's items are made. Instead of reading this device, the generator
 * builds them from a DataContext that names the stored device folder, the session and the
 * category. The selected flag is stored statically before building, so it is available while the
 * generator runs.
 */
package com.valbelix.tbp.ui.restore;

import android.view.View;

import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.ui.appmodeldata.AppModelDataGenerator;
import com.valbelix.tbp.ui.backup.BackupDataSelection;
import com.valbelix.tbp.ui.domain.AppModelData;

/**
 * Item picker of one category of a stored backup (extras "appmodel", "session_id" and
 * "device_name"): the backup picker over the items of the session on the media, whose ids are
 * "0:&lt;id&gt;" for the old store and "1:&lt;id&gt;" for the new one.
 */
public class RestoreDataSelection extends BackupDataSelection {

	/** Highlight given to new rows (1 = new item). */
	public static int badgeCount;
	/** Whether new rows start checked: the category's row was checked. */
	public static boolean selectedState;

	@Override
	protected AppModelData createData(AppModelDataGenerator generator, boolean selected, View.OnClickListener rowClick,
			View.OnClickListener checkClick) throws TruBackupException {
		// Set before the generator runs and kept until the next call; all picker instances share
		// it.
		selectedState = selected;
		// Device folder comes first, then the session and the category; the remaining two
		// arguments are null.
		DataContext dataContext = new DataContext(getIntent().getStringExtra("device_name"),
				getIntent().getStringExtra("session_id"), getIntent().getStringExtra("appmodel"), null, null);
		// Exceptions from the generator reach the caller; buildListItems in the list fragment
		// catches them and returns an empty or partial list.
		return generator.createDataFromContext(dataContext, rowClick, checkClick);
	}
}
