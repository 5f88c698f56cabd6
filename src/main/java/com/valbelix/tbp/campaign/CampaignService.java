package com.valbelix.tbp.campaign;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.R;
import com.valbelix.tbp.domain.Campaign;
import com.valbelix.tbp.util.ApplicationUtils;
import com.valbelix.tbp.util.ByteUtil;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;
import com.valbelix.tbp.util.StringUtils;

import java.util.List;
import java.util.logging.Level;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class CampaignService
  extends Service
{
  private AsyncTask<Void, Void, Campaign> campaignTask;
  
  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }
  
  @Override
  @TargetApi(11)
  public int onStartCommand(Intent intent, int i, int j)
  {
    super.onStartCommand(intent, i, j);
    if ((this.campaignTask == null) || (this.campaignTask.getStatus() == AsyncTask.Status.FINISHED))
    {
      this.campaignTask = new CampaignTask();
      if (Build.VERSION.SDK_INT >= 11) {
        this.campaignTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      } else {
        this.campaignTask.execute(new Void[0]);
      }
    }
    return 2;
  }
  
  public class CampaignTask
    extends AsyncTask<Void, Void, Campaign>
  {
    String verifyUrl = getString(R.string.campaign_verify_url);
    
    protected CampaignTask() {}
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
    }
    
    @Override
    protected Campaign doInBackground(Void... paramArrayOfVoid)
    {
      AndroidHttpClient androidHttpClient = null;
      try
      {
        androidHttpClient = AndroidHttpClient.newInstance("Android");
        
        HttpPost httpPost = new HttpPost(this.verifyUrl);
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("Content-Type", "application/json");
        
        List<String> list = ApplicationUtils.getAccountEmails(CampaignService.this.getApplicationContext());
        Campaign campaign = new Campaign();
        campaign.setList(list);
        String str = MarshalUtils.toJson(campaign);
        
        httpPost.setEntity(new StringEntity(str));
        
        HttpResponse httpResponse = androidHttpClient.execute(httpPost);
        
        httpResponse.getStatusLine().getStatusCode();
        
        String str1 = ByteUtil.toLatin1String(ByteUtil.readAll(httpResponse.getEntity().getContent()));
        
        str1 = StringUtils.stripQuotes(str1);
        
        return (Campaign)MarshalUtils.fromJson(str1, Campaign.class);
      }
      catch (Exception localException)
      {
        LoggerUtil.log(CampaignService.this.getApplicationContext(), Level.SEVERE, localException);
      }
      finally
      {
        if (androidHttpClient != null) {
          try
          {
            androidHttpClient.close();
          }
          catch (Exception localException4) {}
        }
      }
      // on failure fall back to the campaign already stored
      return ApplicationInstance.getInstance().getCampaign();
    }
    
    @Override
    protected void onPostExecute(Campaign campaign)
    {
      super.onPostExecute(campaign);
      try
      {
        ApplicationInstance.getInstance().setCampaign(campaign);
        LoggerUtil.log(CampaignService.this.getApplicationContext(), Level.INFO, 
          MarshalUtils.toJson(campaign));
      }
      catch (Exception localException)
      {
        LoggerUtil.log(CampaignService.this.getApplicationContext(), Level.SEVERE, localException);
      }
    }
  }
}
