package com.valbelix.tbp.media;

import android.content.Context;

import com.valbelix.tbp.ApplicationInstance;
import com.valbelix.tbp.domain.Config;
import com.valbelix.tbp.domain.DataContext;
import com.valbelix.tbp.domain.ErrorCode;
import com.valbelix.tbp.domain.Session;
import com.valbelix.tbp.util.LoggerUtil;
import com.valbelix.tbp.util.MarshalUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

/**
 * Provides utility methods for creating media managers and working with them.
 * 
 */
public class MediaManagerUtil {

	/**
	 * @return a mediaInfo object containing info specific to a given media type.
	 * @throws MediaException if something goes wrong.
	 */
	public static MediaInfo getMediaInfo() throws MediaException {
		// Every helper looks up the current media manager from ApplicationInstance at call time.
		return ApplicationInstance.getInstance().getMediaManager()
				.getMediaInfo();
	}

	/**
	 * @return the entries of the root folder.
	 * @throws MediaException if something goes wrong.
	 */
	public static String[] listRoot() throws MediaException {
		return ApplicationInstance.getInstance().getMediaManager().list("/");
	}

	/**
	 * @param folder the folder to be searched.
	 * @param device the device to be used.
	 * @return the entire list of all files found in the given folder.
	 * @throws MediaException if something goes wrong.
	 */
	public static String[] listFolder(String folder, String device)
			throws MediaException {
		// Builds the path with the platform separator, e.g. device "phone" and folder "x" give
		// "/phone/x".
		return ApplicationInstance
				.getInstance()
				.getMediaManager()
				.list(File.separator + device + File.separator + folder);
	}

	/**
	 * Removes the folder through the manager's delete, which deletes the path on every medium (the
	 * cancel of a backup clears its session this way).
	 * @param folder the folder to be removed.
	 * @param device the device to be used.
	 * @return what the manager's delete answers: true once removed, false where it found nothing.
	 * @throws MediaException if something goes wrong.
	 */
	public static boolean deleteFolder(String folder, String device)
			throws MediaException {
		return ApplicationInstance
				.getInstance()
				.getMediaManager()
				.delete(File.separator + device + File.separator + folder);
    }

	/**
	 * @param deviceName the device to be used.
	 * @return the list of all sessions on the given device.
	 * @throws MediaException if something goes wrong.
	 */
	public static List<Session> listSessions(String deviceName)
			throws MediaException {
		String[] remoteSessions = ApplicationInstance.getInstance()
				.getMediaManager()
				.list(File.separator + deviceName);

		// An empty remote listing yields an empty list. Each entry name is parsed into a Session,
		// and the result is sorted by Session's natural order.
		List<Session> sessions = new LinkedList<Session>();
		for (String remoteSession : remoteSessions) {
			sessions.add(new Session().fromString(remoteSession));
		}
		Collections.sort(sessions);
		return sessions;
    }

	/**
	 * @param context the context to be used
	 * @return the path to a given session
	 */
	public static String getSessionPath(DataContext context) {
		// Leading and trailing separators, e.g. device "d", session "s", model "m" give "/d/s/m/",
		// so callers append names directly.
		return File.separator + context.getDeviceId() + File.separator
				+ context.getSessionId() + File.separator
				+ context.getAppmodel() + File.separator;
	}

	/**
	 * @param context the context to be used
	 * @return the path to all files for a given session
	 */
	public static String getFilesPath(DataContext context) {
		// e.g. "/d/s/m/files/".
		return getSessionPath(context) + "files" + File.separator;
	}

	/**
	 * @param context the context to be used
	 * @return the path to all thumbnails for a given session
	 */
	public static String getThumbnailsPath(DataContext context) {
		// e.g. "/d/s/m/thumbnails/".
		return getSessionPath(context) + "thumbnails" + File.separator;
	}

	/**
	 * @param context the context to be used
	 * @param filename the filename to be used
	 * @return the link to a given file in the session
	 * @throws MediaException if something goes wrong.
	 */
	public static String getFileLink(DataContext context, String filename)
			throws MediaException {
		return ApplicationInstance.getInstance().getMediaManager()
				.getLink(getFilesPath(context) + filename);
	}

	/**
	 * @param context the context to be used
	 * @param filename the filename to be used
	 * @return the link to a given session.
	 * @throws MediaException if something goes wrong.
	 */
	public static String getSessionLink(DataContext context, String filename)
			throws MediaException {
		return ApplicationInstance.getInstance().getMediaManager()
				.getLink(getSessionPath(context) + filename);
	}

	/**
	 * @param context the context to be used
	 * @param localFile the local file to be uploaded
	 * @param filename the filename to store data under
	 * @return true if file is successfully uploaded, false otherwise.
	 * @throws MediaException if something goes wrong.
	 */
	public static boolean uploadFile(DataContext context, String localFile,
			String filename) throws MediaException {
		return ApplicationInstance.getInstance().getMediaManager()
				.upload(localFile, getFilesPath(context) + filename);
    }

	/**
	 * @param context the context to be used
	 * @param localFile the local file to be uploaded
	 * @return true if file is successfully uploaded, false otherwise.
	 * @throws MediaException if something goes wrong.
	 */
	public static boolean uploadEntry(DataContext context, String localFile)
			throws MediaException {
		// Stored at session level under the fixed name entry.tbp, not inside files/.
		return ApplicationInstance.getInstance().getMediaManager()
				.upload(localFile, getSessionPath(context) + "entry.tbp");
    }

    /**
	 * @param context the context to be used
	 * @param localFile the local file to be uploaded
	 * @param filename the filename to store data under
	 * @return true if file is successfully uploaded, false otherwise.
	 * @throws MediaException if something goes wrong.
	 */
	public static boolean uploadToSession(DataContext context,
			String localFile, String filename) throws MediaException {
		return ApplicationInstance.getInstance().getMediaManager()
				.upload(localFile, getSessionPath(context) + filename);
    }

	/**
	 * @param context the context to be used
	 * @param localThumbnail the local thumbnail to be uploaded
	 * @param filename the filename to store data under
	 * @return true if thumbnail is successfully uploaded, false otherwise.
	 * @throws MediaException if something goes wrong.
	 */
	public static boolean uploadThumbnail(DataContext context,
			String localThumbnail, String filename) throws MediaException {
		return ApplicationInstance.getInstance().getMediaManager()
				.upload(localThumbnail, getThumbnailsPath(context) + filename);
	}

	/**
	 * @return the media manager object
	 * @throws MediaException if something goes wrong.
	 */
	public static MediaManager getMediaManager() throws MediaException {
		return ApplicationInstance.getInstance().getMediaManager();
	}

	/**
	 * @param context the context to be used
	 * @param activityContext the activity to be used
	 * @return the configuration info.
	 * @throws MediaException if something goes wrong.
	 */
	public static Config loadConfig(DataContext context,
			Context activityContext) throws MediaException {
		Config config;

		try {
			// The returned link is opened as a local File below.
			String source = ApplicationInstance
					.getInstance()
					.getMediaManager()
					.getLink(getSessionPath(context) + "config");

			config = MarshalUtils.fromJsonFile(new File(source), Config.class);

		} catch (MediaException me) {

			// Only DATA_UNAVAILABLE counts as no config yet and yields Config(0); any other media
			// error propagates.
			if (me.getErrorCode() != ErrorCode.DATA_UNAVAILABLE) {
				throw me;
			}

			config = new Config(0);

		} catch (IOException e) {

			LoggerUtil.logException(activityContext, Level.WARNING, e);

			LoggerUtil.logMessage(activityContext, Level.WARNING,
					"Config lastSavedId = -1");

			// An unreadable config yields Config(-1), distinct from the Config(0) for missing
			// data.
			config = new Config(-1);
		}

		return config;
    }

	/**
	 * Save the data to the configuration based on the supplied context and
	 * activity.
	 */
	public static void saveConfig(DataContext context,
			Context activityContext, Config config) throws MediaException {

		try {
			MediaManager mediaManager = ApplicationInstance.getInstance()
					.getMediaManager();

			// Written to app-private storage under the name config, overwriting any earlier copy,
			// then uploaded to the session path.
			File file = activityContext.getFileStreamPath("config");

			FileWriter writer = new FileWriter(file, false);
			writer.write(MarshalUtils.toJson(config));
			writer.flush();
			writer.close();

			String path = getSessionPath(context) + "config";

			// IO errors are logged and not rethrown; a MediaException from upload reaches the
			// caller.
			mediaManager.upload(file.getAbsolutePath(), path);

		} catch (IOException e) {

			LoggerUtil.logException(activityContext, Level.SEVERE, e);
		}
	}

	public static void cancelTransfer() throws MediaException {
		ApplicationInstance.getInstance().getMediaManager().cancelTransfer();
	}
}
