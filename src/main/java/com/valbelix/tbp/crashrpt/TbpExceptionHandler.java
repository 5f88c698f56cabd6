package com.valbelix.tbp.crashrpt;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.valbelix.tbp.util.AppInfoDisplayHandler;
import com.valbelix.tbp.util.LoggerUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

public class TbpExceptionHandler
  implements Thread.UncaughtExceptionHandler
{
  private static final String TAG = TbpExceptionHandler.class.getSimpleName();
  private Context context;
  private Thread.UncaughtExceptionHandler defaultHandler;
  
  public TbpExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler, Context context)
  {
    this.defaultHandler = defaultHandler;
    this.context = context;
  }
  
  @Override
  public void uncaughtException(Thread thread, Throwable throwable)
  {
    StringWriter writer = new StringWriter();
    throwable.printStackTrace(new PrintWriter(writer));
    

    LoggerUtil.log(this.context, Level.SEVERE, "UncaughtException: " + writer.toString());
    

    EasyTracker.getTracker().sendException("UncaughtException", throwable, true);
    

    // A toast needs a Looper, which worker threads lack: it is shown from the main thread.
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      @Override
      public void run()
      {
        AppInfoDisplayHandler.showLongToast(TbpExceptionHandler.this.context, 2131296305);
      }
    });
    


    AppInfoDisplayHandler.showNotificationWithResources(this.context, 0, 
      new Intent(this.context, ErrorReportDialogActivity.class), 
      2131296371, 2131296371, 2131296372, true);
    

    this.defaultHandler.uncaughtException(thread, throwable);
  }
  
  public static void install(Context context)
  {
    Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
    if (currentHandler != null) {
      Log.d(TAG, "current handler class=" + currentHandler.getClass().getName());
    }
    if (!(currentHandler instanceof TbpExceptionHandler)) {
      Thread.setDefaultUncaughtExceptionHandler(new TbpExceptionHandler(currentHandler, context));
    }
  }
}
