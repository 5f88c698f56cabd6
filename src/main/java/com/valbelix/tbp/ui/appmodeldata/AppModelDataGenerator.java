/*
 * Contract for the mode generators: createData builds rows from what is on the device, and
 * createDataFromContext builds rows from the session databases a DataContext names.
 */
package com.valbelix.tbp.ui.appmodeldata;

import android.view.View;

import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.exception.TruBackupException;
import com.valbelix.tbp.ui.domain.AppModelData;

public interface AppModelDataGenerator {
    public AppModelData createData(View.OnClickListener clickListener, View.OnClickListener secondaryClickListener);
    public AppModelData createDataFromContext(DataContext dataContext, View.OnClickListener clickListener, View.OnClickListener secondaryClickListener)throws TruBackupException;
}
