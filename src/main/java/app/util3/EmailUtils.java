/*
 * Builds ACTION_SEND intents for sharing logs, beacon details, feedback, database and profile
 * files, routes and points, first writing attachments into the app's external files directory
 * where needed. Public builders take subject and body text from string resources and attach file
 * URIs from TileFiles.getFileUri. Private helpers write GPX files through GpxWriter, a merged log
 * file, or a fresh SQLite database. Callers hand a built intent to launchIfResolvable, which
 * passes it on only when some activity can handle it and otherwise queues a toast. Each GPX file
 * name written is appended to the static attachmentNames list, which is shared by all calls.
 */
package app.util3;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.provider.AppContract;
import app.storage.DatabaseHelper;
import app.gpx.GpxWriter;
import analytics.Analytics;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.Contract;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingassistantmove.R;

public class EmailUtils {

	/**
	 * Names of the .gpx files written by createGpxPointsFile and createRoutesFile, accumulated
	 * across calls for the life of the process.
	 */
	private static final ArrayList<String> attachmentNames = new ArrayList<>();

	/**
	 * Attaches the merged log file as EXTRA_STREAM when it could be built; otherwise the intent is
	 * left without an attachment.
	 */
	private static void addLogAttachments(@NonNull Intent intent) {
		Analytics.logValues("EmailUtils", "addLogFiles, intent:",intent.getAction());
		File logFile = getExternalLogFile();
		if (logFile != null) {
			intent.putExtra(Intent.EXTRA_STREAM, TileFiles.getFileUri(logFile));
		}
	}
	/**
	 * resolveActivity returns null when no installed app handles the intent; the consumer is then
	 * never called.
	 */
	public static void launchIfResolvable(@NonNull Intent intent, @NonNull IntentConsumer consumer) {
		if(intent.resolveActivity(SAMove.getAppContext().getPackageManager()) != null) {
			consumer.accept(intent);
		}
		else {
			ToastMessages.queueShortResource(R.string.msg_email_not_configured);
		}
	}

	/**
	 * Writes GPX into <external files dir>/<fileName>.gpx. Exceptions are logged and swallowed,
	 * and the File is still returned if creating or writing failed after it was constructed, so a
	 * non-null result does not prove the content was written.
	 */
	@Nullable
	private static File createGpxPointsFile(@NonNull String fileName, @NonNull GpxWriter gpxWriter) {
		Analytics.logValues("EmailUtils", "createAndGetGPXPointsFile, fileName:",fileName,"GPSDocument");
		File tmpFile = null;
		try {
			tmpFile = new File(getExternalFilesDirectory(), fileName + ".gpx");
			// createNewFile returns false, without error, for an existing file; the PrintStream
			// then truncates it and writes over it.
			tmpFile.createNewFile();
			gpxWriter.write(new PrintStream(tmpFile));
			attachmentNames.add(fileName + ".gpx");
		} catch (Exception e) {
			Log.e(EmailUtils.class.getSimpleName(), "Error creating points attachement: " + e.getMessage(), e);
		}
		return tmpFile;
	}

	/**
	 * Plain-text body of three "key : value" lines joined with the platform line separator; no
	 * recipient and no attachment are set.
	 */
	@NonNull
	public static Intent createBeaconInfoIntent(@NonNull String uuid, @NonNull String major, @NonNull String minor) {
		Analytics.logValues("EmailUtils", "createBeaconInfoIntent, uuid:",uuid,"major",major,"minor",minor);
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		String newLine = System.getProperty("line.separator");
		String lineSeparatpr = System.getProperty("line.separator");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, SAMove.getString2(R.string.app_name) + " beacon");
		StringBuilder builder = new StringBuilder();
		builder.append("uuid : " + uuid + newLine);
		builder.append("major : " + major + lineSeparatpr);
		builder.append("minor : " + minor);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, builder.toString());
		return emailIntent;
	}

	/**
	 * Unlike the points helper, this lets IOException reach the caller; the GPX content comes from
	 * AppUtils.buildTracksOverlay.
	 */
	@NonNull
	private static File createRoutesFile(@NonNull ArrayList<String> tracks, @NonNull String fileName) throws IOException {
		Analytics.logValues("EmailUtils", "createRoutesFile, routes size:",tracks.size(),"fileName",fileName);
		File tmpFile = new File(getExternalFilesDirectory(), fileName + ".gpx");
		GpxWriter gpxWriter = AppUtils.buildTracksOverlay(tracks);
		tmpFile.createNewFile();
		gpxWriter.write(new PrintStream(tmpFile));
		attachmentNames.add(fileName + ".gpx");
		return tmpFile;
	}

	/**
	 * Deletes any earlier logFile.log so each export starts from an empty file; java.io.File
	 * collapses the doubled separator in the path.
	 */
	@NonNull
	private static File createLogFile() throws IOException {
		File tmpFile = new File(SAMove.getAppContext().getExternalFilesDir(null) + "//logFile.log");
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		tmpFile.createNewFile();
		return tmpFile;
	}

	/**
	 * Common target directory for every attachment this class generates.
	 */
	@NonNull
	public static File getExternalFilesDirectory() {
		return SAMove.getAppContext().getExternalFilesDir(null);
	}

	/**
	 * Attaches an existing file under the "Seeing Assistant Move/database" external folder without
	 * checking that it exists; the subject template is formatted with the file name.
	 */
	@NonNull
	public static Intent getDatabaseEmailIntent(@NonNull String fileName) {
		Analytics.logValues("EmailUtils", "getDatabaseEmailIntent, dbName:",fileName);
		File dbFile = new File(TileFiles.getExternalFile("Seeing Assistant Move/database"), fileName);
		Uri uri = TileFiles.getFileUri(dbFile);
		String subject = String.format(SAMove.getString2(R.string.email_send_base_subject), fileName);
		String body = SAMove.getString2(R.string.email_send_base_body);
		return getGeneralEmailIntent(subject, body, uri);
	}

	/**
	 * Concatenates the files from Analytics.getLogFiles() into a fresh logFile.log and returns it
	 * only when FileUtils2.addToFile reports success; otherwise, including on any exception, it
	 * returns null.
	 */
	@Nullable
	@Contract("null -> null")
	private static File getExternalLogFile() {
		File logFile = null;
		try {
			List<File> logFiles = Analytics.getLogFiles();
			logFile = createLogFile();
			if (FileUtils2.addToFile(logFile, logFiles)) {
				return logFile;
			}
		} catch (Exception e) {
			Analytics.logError("EmailUtils", "getExternalLogFile, e:" + e);
		}
		return null;
	}
	/**
	 * Callback that receives an intent once launchIfResolvable has found a handler for it.
	 */
	public interface IntentConsumer {
		void accept(@NonNull Intent intent);
	}
	/**
	 * Addresses the support address from resources and sets only a subject, with no body or
	 * attachment.
	 */
	@NonNull
	public static Intent getFeedbackEmailIntent() {
		Analytics.log("EmailUtils", "getFeedbackEmailIntent");
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/Plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, SAMove.getString2(R.string.email_suggestion_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{SAMove.getString2(R.string.sa_mail_address)});
		return emailIntent;
	}

	/**
	 * Subject, body and attachment are each added only when non-null; the MIME type is fixed to
	 * application/zip whatever the content.
	 */
	@NonNull
	private static Intent getGeneralEmailIntent(@Nullable String subject, @Nullable String body, @Nullable Uri attachmentUri) {
		Analytics.logValues("EmailUtils", "getGeneralEmailIntent, subject:",subject);
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("application/zip");
		if (subject != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		}
		if (body != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		}
		if (attachmentUri != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, attachmentUri);
		}
		return emailIntent;
	}

	@NonNull
	public static Intent getLogsEmailIntent() {
		Analytics.log("EmailUtils", "getLogsEmailIntent");
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// Lets the receiving app read the content URI attached below.
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, SAMove.getString2(R.string.app_name));
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{SAMove.getString2(R.string.sa_mail_address)});
		emailIntent.setType("application/zip");
		// Flushing first, before the merge in addLogAttachments, puts the most recent log entries
		// into the attachment.
		Analytics.flushLogs();
		addLogAttachments(emailIntent);
		return emailIntent;
	}

	@NonNull
	public static Intent getProfileSettingsEmailIntent(@NonNull String dbName) {
		Analytics.logValues("EmailUtils", "getProfileSettingsEmailIntent, dbName:",dbName);
		File dbFile = new File(TileFiles.getExternalFile("Seeing Assistant Move/profiles"), dbName);
		Uri uri = TileFiles.getFileUri(dbFile);
		String subject = "Seeing Assistant Move - profile setting";
		// An empty string is still non-null, so EXTRA_TEXT is set, to "".
		String body = "";
		return getGeneralEmailIntent(subject, body, uri);
	}

	@NonNull
	public static Intent getRoutesEmailIntent(@NonNull String fileName) {
		Analytics.logValues("EmailUtils", "getRoutesEmailIntent, routeName:",fileName);
		File dbFile = new File(TileFiles.getExternalFile("Seeing Assistant Move/route"), fileName);
		Uri uri = TileFiles.getFileUri(dbFile);
		String subject = String.format(SAMove.getString2(R.string.email_send_track_subject), fileName);
		String body = SAMove.getString2(R.string.email_send_track_body);
		return getGeneralEmailIntent(subject, body, uri);
	}

	/**
	 * Builds the label from track names without extensions, so ["a.gpx", "b.gpx"] gives "a, b".
	 * More than one track selects the plural templates and a file named from the button_routes
	 * text plus the current time; otherwise the singular templates are used and the file is named
	 * after the label.
	 */
	@NonNull
	public static Intent getRoutesGpxEmailIntent(@NonNull ArrayList<String> tracks) {
		Analytics.logValues("EmailUtils", "getRoutesGPXEmailIntent, routes size:",tracks.size());
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("application/zip");

		StringBuilder labelBuilder = new StringBuilder();
		for (int i = 0; i < tracks.size(); i++) {
			labelBuilder.append(FilenameUtils.removeExtension(tracks.get(i)));
			if (i != tracks.size() - 1) {
				labelBuilder.append(", ");
			}
		}

		if (tracks.size() > 1) {
			String subject = String.format(SAMove.getString2(R.string.email_send_tracks_subject), labelBuilder);
			String body = SAMove.getString2(R.string.email_send_tracks_body);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		}
		else {
			String subject = String.format(SAMove.getString2(R.string.email_send_track_subject), labelBuilder);
			String body = SAMove.getString2(R.string.email_send_track_body);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		}

		File tmpFile = null;
		try {
			if (tracks.size() > 1) {
				// Date.toString() uses the default time zone, unlike the UTC format used for point
				// exports.
				String tracksName = SAMove.getString2(R.string.button_routes) + " " + new Date(System.currentTimeMillis());
				tmpFile = createRoutesFile(tracks, tracksName);
			}
			else {
				tmpFile = createRoutesFile(tracks, labelBuilder.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (tmpFile != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, TileFiles.getFileUri(tmpFile));
		}
		return emailIntent;
	}

	/**
	 * Chooses the plural templates only for more than one point, so zero points also use the
	 * singular ones; the attachment is added, and logged, only when it is non-null.
	 */
	@NonNull
	private static Intent prepareGpxPointsIntent(@NonNull List<Point> points, @NonNull String fileName, @Nullable File attachement) {
		if(attachement != null) {
			Analytics.logValues("EmailUtils", "prepareGpxPointsIntent, points size:", points.size(), "fileName:", fileName, "attachement:",attachement.getAbsolutePath());
		}
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("application/zip");
		String subject;
		String body;
		if (points.size() > 1) {
			subject = String.format(SAMove.getString2(R.string.email_send_points_subject), fileName);
			body = SAMove.getString2(R.string.email_send_points_body);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		}
		else {
			subject = String.format(SAMove.getString2(R.string.email_send_point_subject), fileName);
			body = SAMove.getString2(R.string.email_send_point_body);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		}
		if (attachement != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, TileFiles.getFileUri(attachement));
		}
		return emailIntent;
	}

	/**
	 * The list must not be empty, because the single-point branch reads points.get(0). Several
	 * points get a name of the button_points text plus a UTC timestamp.
	 */
	@NonNull
	public static Intent sendPointsGpxEmailIntent(@NonNull List<Point> points) {
		Analytics.logValues("EmailUtils", "sendPointsGPXEmailIntent, points size:", points.size());
		final DateFormat df = AppUtils.utcDateFormat();
		String fileName;
		if (points.size() > 1) {
			String pointsName = SAMove.getString2(R.string.button_points) + " " + df.format(new Date(System.currentTimeMillis()));
			fileName = pointsName;
		}
		else {
			// A single-point export is named after that point, and the name also becomes the file
			// name.
			fileName = points.get(0).getName();
		}

		File attachement = createGpxPointsFile(fileName, AppUtils.buildPointsOverlay(points));
		return prepareGpxPointsIntent(points, fileName, attachement);
	}

	/**
	 * Builds a standalone SQLite file <name>.sql holding POINT and PARAMETER tables, a version row
	 * and the points, and closes it before attaching it. The same non-empty rule as the GPX export
	 * applies.
	 */
	@NonNull
	public static Intent sendPointsSqlEmailIntent(@NonNull ArrayList<Point> points) {
		Analytics.logValues("EmailUtils", "sendPointsSQLEmailIntent, points size:", points.size());
		final DateFormat df = AppUtils.utcDateFormat();
		String fileName;
		if (points.size() > 1) {
			fileName = SAMove.getString2(R.string.button_points) + " " + df.format(new Date(System.currentTimeMillis()));
		}
		else {
			fileName = points.get(0).getName();
		}
		File db = new File(getExternalFilesDirectory(), fileName + ".sql");
		// deleteDatabase also removes the journal and WAL side files, so no state from an earlier
		// export survives.
		SQLiteDatabase.deleteDatabase(db);
		SQLiteDatabase db2 = SQLiteDatabase.openOrCreateDatabase(db, null);
		// There is no IF NOT EXISTS here. A file of this name left from an earlier export was
		// deleted above, so the table does not exist yet.
		db2.execSQL(" CREATE TABLE POINT (name TEXT  , latitude REAL  , longitude REAL  , category TEXT  , accuracy TEXT  , osmid TEXT  , name_norm TEXT  , id INTEGER  PRIMARY KEY  );");
		db2.execSQL(" CREATE TABLE IF NOT EXISTS PARAMETER (name TEXT  PRIMARY KEY  , value TEXT  );");
		// Writes the version row from AppContract.dbVersionInsertSql with the value "2".
		db2.execSQL(AppContract.dbVersionInsertSql("2"));
		DatabaseHelper.insertPointsInto(fileName, points, false, null, db2);
		// Closing before the URI is shared ensures every insert is on disk when the receiving app
		// reads the file.
		db2.close();
		// Subject and body here are fixed literals rather than resource strings.
		return getGeneralEmailIntent("Punkty sql", "punkty", TileFiles.getFileUri(db));
	}
}
