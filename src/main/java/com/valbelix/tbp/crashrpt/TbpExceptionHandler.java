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
  
  public TbpExceptionHandler(Thread.UncaughtExceptionHandler paramUncaughtExceptionHandler, Context paramContext)
  {
    this.defaultHandler = paramUncaughtExceptionHandler;
    this.context = paramContext;
  }
  
  @Override
  public void uncaughtException(Thread paramThread, Throwable paramThrowable)
  {
    StringWriter localStringWriter = new StringWriter();
    paramThrowable.printStackTrace(new PrintWriter(localStringWriter));
    

    LoggerUtil.log(this.context, Level.SEVERE, "UncaughtException: " + localStringWriter.toString());
    

    EasyTracker.getTracker().sendException("UncaughtException", paramThrowable, true);
    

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
    

    this.defaultHandler.uncaughtException(paramThread, paramThrowable);
  }
  
  public static void install(Context paramContext)
  {
    Thread.UncaughtExceptionHandler localUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    if (localUncaughtExceptionHandler != null) {
      Log.d(TAG, "current handler class=" + localUncaughtExceptionHandler.getClass().getName());
    }
    if (!(localUncaughtExceptionHandler instanceof TbpExceptionHandler)) {
      Thread.setDefaultUncaughtExceptionHandler(new TbpExceptionHandler(localUncaughtExceptionHandler, paramContext));
    }
  }
}
