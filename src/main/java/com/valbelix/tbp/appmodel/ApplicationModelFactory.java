/*
 * Keeps a category-name-to-ApplicationModel registry and fills it with one model per supported
 * category, each built with the factory's Context. Lookups go through getModel, so
 * registerDefaultModels (or registerModel) has to run before a category can be resolved. The
 * registry is static, so every factory instance reads and writes the same map.
 */
package com.valbelix.tbp.appmodel;

import android.content.Context;

import com.valbelix.tbp.appmodel.apps.AppsApplicationModelImpl;
import com.valbelix.tbp.appmodel.audio.AudioApplicationModelImpl;
import com.valbelix.tbp.appmodel.calendar.CalendarApplicationModelImpl;
import com.valbelix.tbp.appmodel.calllog.CalllogApplicationModelImpl;
import com.valbelix.tbp.appmodel.contacts.ContactsApplicationModelImpl;
import com.valbelix.tbp.appmodel.files.FilesApplicationModelImpl;
import com.valbelix.tbp.appmodel.photos.PhotoApplicationModelImpl;
import com.valbelix.tbp.appmodel.sms.SMSApplicationModelImpl;
import com.valbelix.tbp.appmodel.video.VideoApplicationModelImpl;

import java.util.HashMap;
import java.util.Map;

public class ApplicationModelFactory {

	private static final String TAG = ApplicationModelFactory.class.getSimpleName();
	
	private Context context;

	/**
	 * Static and shared across instances: models registered through one factory are visible to
	 * all, and each keeps the Context of the factory that created it.
	 */
	private static Map<String, ApplicationModel> models = new HashMap<String, ApplicationModel>();
	
	public ApplicationModelFactory(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Exact, case-sensitive key match, unlike ApplicationModelUtil's equalsIgnoreCase checks; an
	 * unregistered category returns null.
	 */
	public ApplicationModel getModel(String category) {
		return models.get(category);
	}
	
	public void registerModel(String category, ApplicationModel model) {
		// A second registration under the same category replaces the earlier model.
		models.put(category, model);
	}
	
	/**
	 * Only nine of the ten ApplicationModelUtil categories are registered here, so after this call
	 * alone getModel(ApplicationModelUtil.BROWSER) returns null; calling it again replaces every
	 * model with a new instance.
	 */
	public void registerDefaultModels() {

		registerModel(ApplicationModelUtil.CONTACTS, new ContactsApplicationModelImpl(context));
		registerModel(ApplicationModelUtil.SMS_TEXT_MESSAGES, new SMSApplicationModelImpl(context));
		registerModel(ApplicationModelUtil.APPLICATIONS, new AppsApplicationModelImpl(context));
		
		registerModel(ApplicationModelUtil.PHOTOS, new PhotoApplicationModelImpl(context));
		registerModel(ApplicationModelUtil.AUDIO, new AudioApplicationModelImpl(context));
		registerModel(ApplicationModelUtil.VIDEOS, new VideoApplicationModelImpl(context));
		registerModel(ApplicationModelUtil.CALL_LOGS, new CalllogApplicationModelImpl(context));
		registerModel(ApplicationModelUtil.CALENDAR, new CalendarApplicationModelImpl(context));
		registerModel(ApplicationModelUtil.SD_CARD_FILES, new FilesApplicationModelImpl(context));
	}
}
