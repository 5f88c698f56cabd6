package com.valbelix.tbp.ui.appmodeldata;

import android.view.View;

import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.ui.domain.AppModelData;

/**
 * Builds list rows for one media type: createData from the device, createDataFromContext from a
 * backup session.
 */
public interface AppModelDataGenerator {
    public AppModelData createData(View.OnClickListener listItemClickListener, View.OnClickListener secondaryClickEventListener);
    public AppModelData createDataFromContext(DataContext context, View.OnClickListener listItemClickListener, View.OnClickListener secondaryClickEventListener)
            throws TruBackupException;
}
