package com.valbelix.tbp.appmodel.sms;

/**
 * 
 *         SMS type
 */
public interface SMSType {

}
