package com.valbelix.tbp.media;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.media.box.BoxConfig;
import com.valbelix.tbp.media.box.BoxMediaManagerImpl;
import com.valbelix.tbp.media.dropbox.DropboxConfig;
import com.valbelix.tbp.media.dropbox.DropboxMediaManagerImpl;
import com.valbelix.tbp.media.gdrive.GDriveConfig;
import com.valbelix.tbp.media.gdrive.GDriveMediaManagerImpl;
import com.valbelix.tbp.media.sdcard.SDCardConfig;
import com.valbelix.tbp.media.sdcard.SDCardMediaManagerImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides factory functionality for media managers.
 * 
 */
public class MediaManagerFactory {

	/**
	 * Filled on the first getManager call: all four managers are created at once with the
	 * application context and reused afterwards.
	 */
	private static Map<String, MediaManager> managers = new HashMap<String, MediaManager>();

	/**
	 * Get the media manager object by name.
	 * 
	 * @param name the name of the manager to be retrieved.
	 * @return the manager object.
	 * @throws MediaException if something goes wrong.
	 */
	public static MediaManager getManager(String name) throws MediaException {
		if (managers.isEmpty()) {
			managers.put("DROPBOX", new DropboxMediaManagerImpl(ApplicationInstance.getInstance().getContext()));
			managers.put("SDCARD", new SDCardMediaManagerImpl(ApplicationInstance.getInstance().getContext()));
			managers.put("GOOGLE DRIVE", new GDriveMediaManagerImpl(ApplicationInstance.getInstance().getContext()));
			managers.put("BOX", new BoxMediaManagerImpl(ApplicationInstance.getInstance().getContext()));
        }

        // Lookup is case sensitive, unlike getConfigClass. An unknown name throws
        // MEDIA_UNCONFIGURED instead of returning null.
        MediaManager manager = managers.get(name);
        if (manager == null) {
            throw new MediaException(ErrorCode.MEDIA_UNCONFIGURED, null);
		}

		return manager;
    }

	/**
	 * @param name the name of the configuration class to be searched for.
	 * @return the configuration class.
	 */
	public static Class getConfigClass(String name) {
		// Names compare ignoring case; an unknown name returns null.
		if (name.equalsIgnoreCase("DROPBOX")) {
			return DropboxConfig.class;
		} else if (name.equalsIgnoreCase("SDCARD")) {
			return SDCardConfig.class;
		} else if (name.equalsIgnoreCase("GOOGLE DRIVE")) {
			return GDriveConfig.class;
		} else if (name.equalsIgnoreCase("BOX")) {
			return BoxConfig.class;
		} else {
			return null;
		}
    }
}
