package com.valbelix.tbp.crashrpt;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.media.MediaManagerFactory;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.FileUtils;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.logging.Level;

public class ErrorReportBuilder
{
  private static ErrorReportBuilder instance;
  private StringBuilder report;
  
  static
  {
    instance = new ErrorReportBuilder();
  }
  
  private ErrorReportBuilder()
  {
    this.report = new StringBuilder();
  }
  
  public static ErrorReportBuilder getInstance()
  {
    return instance;
  }
  
  public ErrorReportBuilder collectReport(Context context)
  {
    this.report.setLength(0);
    
    String versionName = "";
    int versionCode = 0;
    try
    {
      versionName = context.getPackageManager().getPackageInfo(
        context.getPackageName(), 0).versionName;
      
      versionCode = context.getPackageManager().getPackageInfo(
        context.getPackageName(), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      LoggerUtil.log(context, Level.SEVERE, e);
    }
    this.report.append("Model : " + Build.MODEL).append("\n").append("Android Version : " + Build.VERSION.RELEASE).append("\n").append("Board : " + Build.BOARD).append("\n").append("Brand : " + Build.BRAND).append("\n").append("Device : " + Build.DEVICE).append("\n").append("Type : " + Build.TYPE).append("\n").append("User : " + Build.USER).append("\n").append("VersionName : " + versionName).append("\n").append("VersionCode : " + versionCode).append("\n").append("Licensed: ").append(ApplicationInstance.getInstance().isSignatureMatch()).append("\n").append("Media: ").append(ApplicationInstance.getInstance().getMedia()).append("\n").append("SD Card Path: ").append(getSdCardPath(context)).append("\n");
    

    String totalSize = ApplicationUtils.formatSize(ApplicationUtils.getTotalInternalMemorySize());
    String availableSize = ApplicationUtils.formatSize(ApplicationUtils.getAvailableInternalMemorySize());
    this.report.append("Total Internal memory : " + totalSize).append("\n").append("Available Internal memory : " + availableSize).append("\n");
    

    totalSize = ApplicationUtils.formatSize(ApplicationUtils.getTotalExternalMemorySize());
    availableSize = ApplicationUtils.formatSize(ApplicationUtils.getAvailableExternalMemorySize());
    this.report.append("Total External memory : " + totalSize).append("\n").append("Available External memory : " + availableSize).append("\n");
    
    return this;
  }
  
  public ErrorReportBuilder saveToFile(Context context)
  {
    String str = ApplicationUtils.getLogDirectory(context) + File.separator + "system.log";
    
    FileUtils.writeToFile(new File(str), this.report.toString(), false);
    
    return this;
  }
  
  @Override
  public String toString()
  {
    return this.report.toString();
  }
  
  private String getSdCardPath(Context context)
  {
    String str;
    try
    {
      str = MediaManagerFactory.getManager("SDCARD").getMediaInfo().getAccountId();
    }
    catch (Exception e)
    {
      LoggerUtil.log(context, Level.SEVERE, e);
      str = new String();
    }
    return str;
  }
  
  public void deleteLogFile(Context context)
  {
    String str = ApplicationUtils.getLogDirectory(context) + File.separator + "system.log";
    new File(str).delete();
  }
  
  public String createLogArchive(Context context)
    throws IOException
  {
    String archiveName = String.format("tbp_log_%s.zip", new Object[] { UUID.randomUUID().toString() });
    String archivePath = ApplicationUtils.getArchiveDirectory(context) + File.separator + archiveName;
    
    ZipUtils.zipDirectory(ApplicationUtils.getLogDirectory(context), archivePath);
    
    return archivePath;
  }
}
