/*
 * Gson TypeToken that captures JobEntry as a reflective Type and also keeps the ViewStatusDetails
 * it was given.
 */
package com.valbelix.tbp.ui.viewstatus.details;

import com.google.gson.reflect.TypeToken;
import com.valbelix.tbp.domain.JobEntry;

class JobEntryTypeToken extends TypeToken<JobEntry>
{
	final ViewStatusDetails details;

	JobEntryTypeToken(ViewStatusDetails details)
	{
		this.details = details;
	}
}
