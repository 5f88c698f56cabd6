/*
 * Captures the generic type List<JobData> for Gson; ViewStatusDetailsListFragment.loadItems uses
 * getType() from it to parse a job's JSON data.
 */
package com.valbelix.tbp.ui.viewstatus.details;

import com.google.gson.reflect.TypeToken;
import com.valbelix.tbp.domain.JobData;

import java.util.List;

class JobDataListTypeToken extends TypeToken<List<JobData>>
{
	final ViewStatusDetailsListFragment fragment;

	JobDataListTypeToken(ViewStatusDetailsListFragment fragment)
	{
		this.fragment = fragment;
	}
}
