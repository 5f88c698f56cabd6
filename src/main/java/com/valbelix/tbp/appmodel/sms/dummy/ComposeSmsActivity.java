package com.valbelix.tbp.appmodel.sms.dummy;

import android.app.Activity;

/**
 * 
 * Dummy Compose Sms
 * 
 */
public class ComposeSmsActivity extends Activity{

}
