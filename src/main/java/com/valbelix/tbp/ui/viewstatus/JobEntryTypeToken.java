/*
 * Gson type token whose getType() supplies the JobEntry type to Gson.fromJson; it also keeps an
 * owner reference.
 */
package com.valbelix.tbp.ui.viewstatus;

import com.google.gson.reflect.TypeToken;
import com.valbelix.tbp.domain.JobEntry;

class JobEntryTypeToken extends TypeToken<JobEntry>
{

	final ViewStatusLongClickListener owner;

	JobEntryTypeToken(ViewStatusLongClickListener viewStatusLongClickListener)
	{
		owner = viewStatusLongClickListener;
	}

}
