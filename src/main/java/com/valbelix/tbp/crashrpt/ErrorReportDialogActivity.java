package com.valbelix.tbp.crashrpt;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.util.ApplicationUtils;

public class ErrorReportDialogActivity
  extends Activity
{
  private static final String TAG = ErrorReportDialogActivity.class.getSimpleName();
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    if (!ApplicationInstance.getInstance().init(getApplicationContext()))
    {
      Log.e(TAG, getResources().getString(2131296417));
    }
    else
    {
      ApplicationUtils.showErrorReportDialog(this);
    }
  }
}
