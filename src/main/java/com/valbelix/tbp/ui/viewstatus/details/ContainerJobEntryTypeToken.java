/*
 * Subclasses Gson's TypeToken so that JobEntry can be captured as a reflective Type for
 * deserialization; it also keeps the fragment it was given.
 */
package com.valbelix.tbp.ui.viewstatus.details;

import com.google.gson.reflect.TypeToken;
import com.valbelix.tbp.domain.JobEntry;

class ContainerJobEntryTypeToken extends TypeToken<JobEntry>
{
	final ViewStatusDetailsContainerFragment fragment;

	ContainerJobEntryTypeToken(ViewStatusDetailsContainerFragment fragment)
	{
		this.fragment = fragment;
	}
}
