/*
 * Declares no fields or methods and so carries no state or behaviour.
 */
package com.valbelix.tbp.appmodel.sms;

public class SmsParser {
}
