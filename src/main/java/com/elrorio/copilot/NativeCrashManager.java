package com.elrorio.copilot;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.elrorio.copilot.models.appcenter.CrashUploadServiceRequest;
import com.elrorio.copilot.models.appcenter.ErrorAttachmentLog;
import com.elrorio.copilot.models.appcenter.ManagedErrorLog;
import com.elrorio.copilot.util.AssetExtraction;
import com.elrorio.copilot.util.StorageManager;
import com.elrorio.log.ALKLog;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * Static helpers that find native .dmp crash dumps and upload each, with the newest logs, to
 * AppCenter and/or S3 through presigned URLs.
 */
public class NativeCrashManager {
	private static final int BUFFER_SIZE = 65536;
	// Size limit for the attachments sent to AppCenter
	private static final long SEVEN_MB_IN_BYTES = 7 * 1024 * 1024;
	public static SimpleDateFormat CRASH_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	public static SimpleDateFormat CRASH_SUBDIR_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	private static final String TAG = "CPIK_CRASH_REPORTING";
	private static final String AWS_TAG = "CPIK_CRASH_REPORTING_AWS";

	// Maximum age of crashes that are to be uploaded. Older crashes will be deleted. In milliseconds.
	public static long SIX_MONTHS_IN_MILLISECONDS = 1000L * 60 * 60 * 24 * 30 * 6;

	// AuthWS and S3 URL keys stored in SharedPreferences
	public static final String CP_LOG_UPLOAD_URL_KEY = "S3";
	public static final String AUTH_URL_BASE_KEY = "Auth";
	public static final String AUTH_BASE_URL_SHAREDPREFERENCES_FILE = "AuthAndS3URLs";
	
	// For AMS SSO. name-value pair keys stored in SharedPreferences
	public static final String AMS_EMAIL_KEY = "Email";
	public static final String AMS_PASSWORD_KEY = "Password";
	public static final String AMS_ALIAS_KEY = "CompanyAlias";
	public static final String AMS_PARTNERID_KEY = "PartnerID";
	public static final String AMS_EXTACCTID_KEY = "ExtAcctID";
	public static final String AMS_SSO_SHAREDPREFERENCES_FILE = "AMS_SSO";
	
	// For Fleet Portal. name-value pair keys
	public static final String FP_DEVICEID_KEY = "FPDeviceID";
	public static final String FP_PARTNERID_KEY = "FPPartnerID";
	
	// Fleet Portal SSO login data
	public static final String FLEET_PORTAL_SHAREDPREFERENCES_FILE = "FPLegacyInfo";
	
	/**
	 * Both paths are appended to the "Auth" base URL from SharedPreferences.
	 */
	private static final String SECURITY_AUTH_API_PATH = "/v2/security/authenticate";
	private static final String AUTH_IDENTITY_TOKEN_API_PATH = "/identity/v1/token";

	/**
	 * A process-wide cache shared by all upload threads. It only ever holds what
	 * obtainPresignedURL last stored, and an empty value makes the next call authenticate again.
	 */
	private static String m_sAuthToken = "";
	
	// uploads all .dmp files as crash reports, each on a background thread
	public static void handleDumpFiles(final Context context, final String sAppSecretInApplicationManifest) {
		// Must be set before searchForDumpFiles and uploadDumpAndLog, which both read this
		// directory.
		StorageManager.setEmergencyLoggingDirectory(context.getExternalFilesDir(null) + "/log/");
		
		final String[] filePaths = searchForDumpFiles();
		if (filePaths == null) {
			return ;
		}		
		for (String sFileName : filePaths) {
			// Each call starts its own thread and does not wait, so several dumps upload
			// concurrently and all use the same static formatters and token.
			uploadDumpAndLog(context, sAppSecretInApplicationManifest,sFileName);
		}
	}
	
	// send a .dmp file to AppCenter and/or AWS S3 as a crash report
	public static void uploadDumpAndLog(final Context context, final String sAppSecretInApplicationManifest, final String sFileName) {
		// An empty name or app secret returns before any thread starts, and the dump is kept.
		if (sFileName.length() == 0) {
			return;
		}
		
		if (sAppSecretInApplicationManifest.length() == 0) {
			return;
		}
		
		// Didn't we think we should find a .dmp file at this path name? aborting.
		final File fileDump = new File(StorageManager.getEmergencyLoggingDirectory(), sFileName);
		if (!fileDump.exists()) {
			return;
		}
		
		// search for two kinds of logs: events log and all logs.
		final File fileEventsLog = searchForEventsLog(context);
		final ArrayList<File> allLogs = searchForAllDotLogFiles(context);
		
		(new Thread() {
            public void run() {
                try {
                    // Read on the worker thread, once per dump.
                    String sCrashOptions = AssetExtraction.getConfigValue("UploadCrashOptions", context);

                    // Stays false unless some destination accepts the upload.
                    boolean bDeleteCrashDump = false;

                    // Option values: "1" sends to S3 only, "2" sends to both AppCenter and S3, and
                    // null or any other value sends to AppCenter only.
                    if (sCrashOptions == null || !sCrashOptions.equals("1")) {   // 1 represents not sending to AppCenter
                        Log.d(TAG, "Send crash to AppCenter enabled");
                        // configure message for upload
                        CrashUploadServiceRequest request = new CrashUploadServiceRequest();
                        // The zone is set on the shared formatter before each use because the
                        // pattern ends in a quoted literal 'Z', not a zone field. The text is
                        // correct only while the zone is GMT.
                        // The dump's modification time serves as both crash time and app-launch
                        // time for every log in the request.
                        Date dateCrashTimestamp = new Date(fileDump.lastModified());
                        String strCrashTimestamp;
                        synchronized (CRASH_DATE_FORMAT) {
                            CRASH_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("gmt"));
                            strCrashTimestamp = CRASH_DATE_FORMAT.format(dateCrashTimestamp);
                        }
                        long lUploadSize = 0;

                        // Add a ManagedErrorLog
                        ManagedErrorLog log = ManagedErrorLog.createManagedErrorLog(context);
                        if (log != null) {
                            log.setTimestamp(strCrashTimestamp);
                            log.setAppLaunchTimeStamp(strCrashTimestamp);
                            // try to add it to the upload message
                            request.addLog(log);
                        }

                        // Add ErrorAttachmentLog for the crash dump
                        ErrorAttachmentLog fileLog = ErrorAttachmentLog.initWithNDKCrashFile(context, fileDump);
                        if (log != null && fileLog != null) {
                            // Attachments are tied to the ManagedErrorLog through its id and
                            // device, so they need that log to exist.
                            fileLog.setErrorId(log.getId());
                            fileLog.setDevice(log.getDevice());
                            fileLog.setTimestamp(strCrashTimestamp);
                            fileLog.setAppLaunchTimeStamp(strCrashTimestamp);
                            request.addLog(fileLog);
                            // lUploadSize counts raw file bytes, and only the dump and events log
                            // are added before the all-log check.
                            lUploadSize += fileDump.length();
                        }

                        // Add ErrorAttachmentLog for the events log
                        ErrorAttachmentLog eventsLog = ErrorAttachmentLog.initWithTextFile(context, fileEventsLog);
                        if (log != null && eventsLog != null) {
                            eventsLog.setErrorId(log.getId());
                            eventsLog.setDevice(log.getDevice());
                            eventsLog.setTimestamp(strCrashTimestamp);
                            eventsLog.setAppLaunchTimeStamp(strCrashTimestamp);
                            request.addLog(eventsLog);
                            lUploadSize += fileEventsLog.length();
                        }

                        // Add ErrorAttachmentLog for the last all file, if it won't push us over size limits
                        if (allLogs != null && !allLogs.isEmpty() && lUploadSize + allLogs.get(0).length() < SEVEN_MB_IN_BYTES) {
                            File fileLatestAllFile = allLogs.get(0);
                            ErrorAttachmentLog allLog = ErrorAttachmentLog.initWithTextFile(context, fileLatestAllFile);
                            if (log != null && allLog != null) {
                                allLog.setErrorId(log.getId());
                                allLog.setDevice(log.getDevice());
                                allLog.setTimestamp(strCrashTimestamp);
                                allLog.setAppLaunchTimeStamp(strCrashTimestamp);
                                request.addLog(allLog);
                                lUploadSize += fileLatestAllFile.length();
                            }
                        }

                        // Nothing to upload; stop here
                        if (!request.hasLogs()) {
                            return;
                        }

                        // Upload to AppCenter
                        HttpsURLConnection appCenterUrlConnection = createHttpsConnection(context);

                        // additional AppCenter-specific headers
                        appCenterUrlConnection.setRequestProperty("app-secret", sAppSecretInApplicationManifest);

                        // Send crash to AppCenter
                        sendRequest(appCenterUrlConnection, request.getJSON());

                        // Only 200 counts as success; any other status, including other 2xx codes,
                        // keeps the dump for a later attempt.
                        int statusCode = appCenterUrlConnection.getResponseCode();
                        boolean success = statusCode == HttpURLConnection.HTTP_OK;

                        if (success) {
                            // The dump is deleted if either destination accepted it; see the
                            // OR-assignment below.
                            bDeleteCrashDump = true;
                            Log.d(TAG, "Success: Sent crash to AppCenter");
                        } else {
                            Log.d(TAG, "Failed to send crash to AppCenter");
                        }
                    } else {
                        Log.d(TAG, "Send crash to AppCenter not enabled");
                    }

                    // if enabled, upload crash to AWS S3
                    if (sCrashOptions != null && ((sCrashOptions.equals("1") || sCrashOptions.equals("2")))) {
                        Log.d(AWS_TAG, "Send crash to AWS S3 enabled");

                        // Get AWS credentials from SharedPreferences first
                        Hashtable<String, String> ssoAndUrls = createSharedPrefsCache(context);

                        // Upload Crash Dump
                        String awsUrl = obtainPresignedURL(context, fileDump.getName(), ssoAndUrls);
                        boolean bUploadedDump = sendPostFileRequest(awsUrl, fileDump);

                        // Upload Events Log, if there is one
                        boolean bUploadedEventsLog = true;
                        if (fileEventsLog != null) {
                            awsUrl = obtainPresignedURL(context, fileEventsLog.getName(), ssoAndUrls);
                            bUploadedEventsLog = sendPostFileRequest(awsUrl, fileEventsLog);
                        }

                        // Upload user log
                        boolean bUploadedUserLog = true;
                        // Only index 0, the newest file after the descending sort, is uploaded. If
                        // there is no list, bUploadedUserLog stays true and does not block
                        // success.
                        for (int i = 0; allLogs != null && i < allLogs.size(); i++) {
                            File logFile = allLogs.get(i);
                            // upload only the most recent log file
                            if (i == 0) {
                                awsUrl = obtainPresignedURL(context, logFile.getName(), ssoAndUrls);
                                bUploadedUserLog &= sendPostFileRequest(awsUrl, logFile);
                            }
                        }

                        if (bUploadedDump && bUploadedEventsLog && bUploadedUserLog) {
                            Log.d(TAG, "Success: Sent crash to AWS S3");
                        } else {
                            Log.d(TAG, "Failed to send crash to AWS S3");
                        }
                        // An OR-assignment, so an earlier AppCenter success still deletes the dump
                        // even if S3 fails. An S3 success requires the dump, and the events log and
                        // the newest all-log where they exist, to upload.
                        bDeleteCrashDump |= (bUploadedDump && bUploadedEventsLog && bUploadedUserLog);
                    } else {
                        Log.d(AWS_TAG, "Send crash to AWS S3 not enabled");
                    }

                    // It was uploaded somewhere. Delete it.
                    if (bDeleteCrashDump) {
                        fileDump.delete();
                    }

                    // Cleanup old dump files.
                    // If the crash dump file is older than six months, delete it even if we could never upload it.
                    if (new java.util.Date().getTime() - fileDump.lastModified() > SIX_MONTHS_IN_MILLISECONDS) {
                        fileDump.delete();
                    }
                } catch (Exception e) {
                    // Any exception ends this thread's work with the dump left in place, so it is
                    // retried on the next handleDumpFiles call.
                    e.printStackTrace();
                }
            }
        }).start();
	}

	// returns names of .dmp files located within the emergency logging directory
	private static String[] searchForDumpFiles() {
		File dir = new File(StorageManager.getEmergencyLoggingDirectory());
		// mkdir() returns false when the directory already exists, so exists() tells "already
		// there" apart from "could not create".
		if (!dir.mkdir() && !dir.exists()) {
			// The directory doesn't exist and could not be created.
			return new String[0];
		}
		
		// Returns bare names, not paths; uploadDumpAndLog resolves them against the same
		// directory. File.list may return null, which the caller checks.
		return dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".dmp");
			}
		});
	}
	
	// provide log file that will tell us about events in the application leading up to the crash
	private static File searchForEventsLog(Context context) {
		// look in the support directory root first
		File logLocation = findEventsLog(getSupportDirectoryRoot(context));
		
		// try default paths. 
		if(logLocation == null){
			File[] externalDirs = context.getExternalFilesDirs(null);
			
			if(externalDirs != null) {
				for(File f:externalDirs) {
					// Stops at the first storage directory that yields the log; each directory is
					// searched in its package-named subfolder before itself.
					if(logLocation != null) break;
						
					// check the package-named subfolder first, then the directory itself
					logLocation = findEventsLog(new File(f, context.getPackageName()));
					
					if(logLocation != null) break;
						
					logLocation = findEventsLog(f);
				}
			}
		}
		
		return logLocation;
	}
	
	// retrieve "all" log files
	private static ArrayList<File> searchForAllDotLogFiles(Context context) {
		// look in the support directory root first
		ArrayList<File> logLocation = findAllLogFiles(getSupportDirectoryRoot(context));
		
		// try default paths. 
		if(logLocation == null || logLocation.isEmpty()) {
			File[] externalDirs = context.getExternalFilesDirs(null);
			
			if(externalDirs != null) {
				for(File f:externalDirs) {
					if(logLocation != null) break;
					
					// check the package-named subfolder first, then the directory itself
					logLocation = findAllLogFiles(new File(f, context.getPackageName()));
					
					if(logLocation != null && !logLocation.isEmpty()) break;
						
					logLocation = findAllLogFiles(f);
				}
			}
		}
		
		return logLocation;
	}

	// returns log/analyticsevent.log under the given path, if it exists
	private static File findEventsLog(File pathLog) {
		// Resolves to <pathLog>/log/analyticsevent.log.
		File logFile = new File(pathLog, "log/" + "analyticsevent.log");
		if(logFile.exists()) {
			return logFile;
		}
		return null;
	}
	
	// collects files in the log folder whose name contains "all".
	// sorts files in descending lastModified order.
	private static ArrayList<File> findAllLogFiles(File pathLog) {
		File directory = new File(pathLog, "log");
		
		if(!directory.exists()) {
			return null;
		}
		
		// listFiles() returns null when the path is not a directory or cannot be read.
		if(directory.listFiles() == null) {
			return null;
		}
		
		ArrayList<File> allFiles = new ArrayList<File>();
		for(File file : directory.listFiles()) {
			// This is a substring match on the whole name, not just .log files. Example:
			// "all_1.log" matches, but so does "install.txt".
			if(file.getName().contains("all")) {
				allFiles.add(file);
			}
		}
		
		// Never returns an empty list, only null or a list with at least one file. The isEmpty
		// checks in the callers rely on that.
		if(allFiles.size() == 0) {
			return null;
		}
		
		// sort files in descending lastModified order
		Collections.sort(allFiles, Collections.reverseOrder(new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                return Long.compare(file1.lastModified(), file2.lastModified());
            }

        }));
		return allFiles;
	}

	// performs actual AppCenter upload
	private static HttpsURLConnection sendRequest(HttpsURLConnection urlConnection, String sJson) {
		// bail out if these aren't valid
		if(urlConnection == null) {
			return null;
		}
		if(sJson == null) {
			return null;
		}
		
		try {
			OutputStream os = urlConnection.getOutputStream();
			byte[] input = sJson.getBytes("utf-8");
			os.write(input, 0, input.length);
			Log.d(TAG, "Sent " + Integer.toString(input.length) + " bytes");
			
			OutputStream outStream = urlConnection.getOutputStream();
			outStream.flush();
			// getResponseCode() sends the request and reads the status line; later calls return
			// the same stored code.
			Log.d(TAG, "File Sent, Response: " + String.valueOf(urlConnection.getResponseCode()));
			
			InputStream in;
			// A non-200 body is only available from getErrorStream(), which may be null.
			if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();
			}
			else {
				in = urlConnection.getErrorStream();
			}
			
			if(in != null) {
				StringBuffer sb = new StringBuffer();
				
				while(true) {
					int chars_read = in.read();
					
					if(chars_read == -1) {
						break;
					}
					// Each byte becomes one char, and the text is used only for logging.
					sb.append((char) chars_read);
				}
				Log.d(TAG, sb.toString());
				in.close();
			}
			
		} catch (Exception e) {
			ALKLog.e(TAG, "Exception sending Request");
			e.printStackTrace();
		}
		// The connection is returned so the caller can read its response code afterwards.
		return urlConnection;
	}

	// create HTTPS connection to AppCenter
	private static HttpsURLConnection createHttpsConnection(Context context) {
		// build URL and open connection
		try {            
		    String urlLogs = "https://in.appcenter.ms/logs?Api-Version=1.0.0";
		    URL url = new URL(urlLogs);
		    // The Firebase Performance wrapper instruments the request. The cast needs an https
		    // URL.
		    HttpsURLConnection urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
		    
			// essential AppCenter headers
		    urlConnection.setRequestMethod("POST");
		    urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
		    urlConnection.setRequestProperty("install-id", getInstallID(context));
		    urlConnection.setDoOutput(true);
		    urlConnection.setDoInput(true);
		    urlConnection.setUseCaches(false);
		    
		    return urlConnection;
		} catch (Exception e) {
			// Returns null on any failure in building the connection.
			return null;
		}
	}

	// returns the root directory of the app's support files
	private static File getSupportDirectoryRoot(Context context) {
		File rootDir = StorageManager.getInstance(context).getRootDir();
		if (rootDir != null) {
			return rootDir;
		}
		else {
			// otherwise check the configured runtime dir, then the default location
			String sDefaultRuntime = AssetExtraction.getConfigValueFromAPK("RuntimeDir", context);
			if (sDefaultRuntime != null) {
				File fileRuntimeDir = new File(sDefaultRuntime);
				if (fileRuntimeDir.exists()) {
					return fileRuntimeDir;
				}
			}
			// The last fallback is <external storage>/<package name>/copilot.
			return new File(new File(Environment.getExternalStorageDirectory(), context.getPackageName()), "copilot");
		}
	}
	
	// returns AppCenter string representing this installation on this device
	private static String getInstallID(Context context) {
		 ContentResolver cr = context.getContentResolver();
		 String deviceId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
		 // nameUUIDFromBytes makes an MD5-based, type 3 UUID, so the same ANDROID_ID always gives
		 // the same install-id.
		 return UUID.nameUUIDFromBytes(deviceId.getBytes()).toString();
	}
	
	// Subroutine of obtainPresignedURL that authenticates with AuthWS.
	// Formats a POST request containing the AMS SSO info from SharedPreferences
	// returns token string if successful, else empty string
	private static String authAWS(Context context, Hashtable<String, String> ssoAndUrls) {
		try {
			// Build URL and open connection
			String authBaseUrl = ssoAndUrls.get(NativeCrashManager.AUTH_URL_BASE_KEY);
			// Hashtable values come from createSharedPrefsCache, which stores "" defaults, so they
			// are never null here.
			if (authBaseUrl.isEmpty())
				return "";
			
			String authUrl = authBaseUrl + SECURITY_AUTH_API_PATH;
			URL url = new URL(authUrl);
			HttpsURLConnection urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			
			// POST Request and Content-Type header
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			
			// Get identifying info
			String email = ssoAndUrls.get(NativeCrashManager.AMS_EMAIL_KEY);
			String password = ssoAndUrls.get(NativeCrashManager.AMS_PASSWORD_KEY);
			String alias = ssoAndUrls.get(NativeCrashManager.AMS_ALIAS_KEY);
			String partnerId = ssoAndUrls.get(NativeCrashManager.AMS_PARTNERID_KEY);
			String externalAccountId = ssoAndUrls.get(NativeCrashManager.AMS_EXTACCTID_KEY);
			
			// We have enough info to authenticate with AuthWS.
			if (!email.isEmpty() && !password.isEmpty()) {
				// Request Body
				String jsonInputString = "{\n"
				  + "  \"email\": " + JSONObject.quote(email) + ",\n"
				  + "  \"password\": " + JSONObject.quote(password) + ",\n"
				  + "  \"alias\": " + JSONObject.quote(alias) + ",\n"
				  + "  \"partnerId\": " + JSONObject.quote(partnerId) + ",\n"
				  + "  \"externalAccountId\": " + JSONObject.quote(externalAccountId) + ",\n" 
			      + "  \"product\": \"\",\n"
			      + "  \"authToken\": \"\"\n"
			      + "}\n";
				
				// Make request
				OutputStream os = urlConnection.getOutputStream();
				byte[] input = jsonInputString.getBytes("utf-8");
				os.write(input, 0, input.length);
				Log.d(AWS_TAG, "Sent " + Integer.toString(input.length) + " bytes");
				
				OutputStream outStream = urlConnection.getOutputStream();
				outStream.flush();
				Log.d(AWS_TAG, "AuthWS File Sent, Response: " + String.valueOf(urlConnection.getResponseCode()));
				
				// Receive http response (see if it was successful) 
				InputStream in;
				if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					in = urlConnection.getInputStream();
				}
				else {
					in = urlConnection.getErrorStream();
				}
				
				// Read response body that might contain token
				if(in != null) {
					StringBuffer sb = new StringBuffer();
					
					while(true) {
						int chars_read = in.read();
						
						if(chars_read == -1) {
							break;
						}
						sb.append((char) chars_read);
					}
					
					// if authentication failed, dump error response for troubleshooting
					String target = sb.toString();
					if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						Log.d(AWS_TAG, target);
					}
					in.close();
					
					// we got a response to our http POST. Extract token from response body
					String tokenWS = extractValueFromJson(target, "authToken");					
					// The token is extracted even from a non-200 error body; an empty result makes
					// obtainToken fall back to the Fleet Portal IDs.
					return obtainToken(context, tokenWS, ssoAndUrls);
				}
				
				// With no response stream at all, there is no Fleet Portal fallback; the token
				// stays empty and the S3 upload fails.
				return "";
			}
			
			// no AMS SSO credentials; let obtainToken fall back to Fleet Portal info
			else {
				return obtainToken(context, "", ssoAndUrls);
			}
		} catch (Exception e) {
			ALKLog.e(AWS_TAG, "Exception sending Request to AuthWS");
			e.printStackTrace();
				
			return "";
		}
	}

	// Subroutine of authAWS that obtains token from Identity Service.
	// Formats a POST request containing token obtained from AuthWS, if any,
	// otherwise the saved Fleet Portal device ID and partner ID.
	// Return token to be used in Authorization header for obtainPresignedURL()
	private static String obtainToken(Context context, String authToken, Hashtable<String, String> ssoAndUrls) {
		try {
			// Build URL and open connection
			String authBaseUrl = ssoAndUrls.get(NativeCrashManager.AUTH_URL_BASE_KEY);
			if (authBaseUrl.isEmpty())
				return "";
			
			String authUrl = authBaseUrl + AUTH_IDENTITY_TOKEN_API_PATH;
			URL url = new URL(authUrl);
			HttpsURLConnection urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

			// POST Request and Content-Type header
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
			
			// Use the AuthWS token to request token
			String jsonInputString;
			// A non-empty AuthWS token takes precedence over the saved Fleet Portal IDs.
			if (authToken != null && authToken.isEmpty() == false) {
				// Request Body
				jsonInputString = "{\n"
					    	+ "\"authenticationToken\" : \"" + authToken + "\"\n"
					    	+ "}\n";
			}
			
			// If no auth token from AuthWS: use the Fleet Portal info
			else {
				String deviceId = getSavedFPDeviceID(context);
				String partnerId = getSavedFPPartnerID(context);
				
				// Both Fleet Portal IDs are needed; getSavedFPDeviceID already maps "-1" to empty.
				if (deviceId.isEmpty() || partnerId.isEmpty()) {
					// no credentials available
					return "";
				}
				
				// Request Body
				jsonInputString = "{\n"
				    	+ "  \"deviceId\": \"" + deviceId + "\",\n"
				    	+ "  \"partnerId\": \"" + partnerId + "\"\n"
				    	+ "}\n";
			}
	    	
			// Make request
			OutputStream os = urlConnection.getOutputStream();
			byte[] input = jsonInputString.getBytes("utf-8");
			os.write(input, 0, input.length);
			Log.d(AWS_TAG, "Sent " + Integer.toString(input.length) + " bytes");
			
			OutputStream outStream = urlConnection.getOutputStream();
			outStream.flush();
			Log.d(AWS_TAG, "AuthWS Token Sent, Response: " + String.valueOf(urlConnection.getResponseCode()));
			
			// Receive http response (see if it was successful) 
			InputStream in;
			if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();
			}
			else {
				in = urlConnection.getErrorStream();
			}
			
			// Read response body that might contain token
			if(in != null) {
				StringBuffer sb = new StringBuffer();
				
				while(true) {
					int chars_read = in.read();
					
					if(chars_read == -1) {
						break;
					}
					sb.append((char) chars_read);
				}
				
				// if authentication failed, dump error response for troubleshooting
				String target = sb.toString();
				if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.d(AWS_TAG, target);
				}
				in.close();
	
				// we got a response to our http POST. Extract token from response body
				return extractValueFromJson(target, "token");
			}
			
			return "";
			
		} catch (Exception e) {
			ALKLog.e(AWS_TAG, "Exception obtaining Token");
			e.printStackTrace();
				
			return "";
		}
	}
	
	private static String obtainPresignedURL(Context context, String sFileName, Hashtable<String, String> ssoAndUrls) {
		String token = m_sAuthToken;
		
		// Try to obtain token via AuthWS and Identity Service
		if (token == null || token.equals("")) {
			// Authenticates only when no token is cached.
			token = authAWS(context, ssoAndUrls);
		}
		
		// Store this token for next call
		m_sAuthToken = token;
		
		// Abort if no token
		if (token == null || token.equals("")) {
			Log.d(AWS_TAG, "Crash upload to S3 failed: Unable to obtain auth token");
			return "";
		} 
		
		// Abort if no filename for process to be complete
		if (sFileName == null || sFileName.equals("")) {
			Log.d(AWS_TAG, "Crash upload to S3 failed: Missing file dump name");
			return "";
		}
		
		try {
			// get S3 url from SharedPreferences cache
			String baseUrl = ssoAndUrls.get(NativeCrashManager.CP_LOG_UPLOAD_URL_KEY);
			// Without an S3 base URL, no presigned URL can be requested.
			if (baseUrl.isEmpty()) {
				Log.d(AWS_TAG, "Crash upload to S3 failed: Missing AWS S3 URL");
				return "";
			}
			
			// build URL and open connection
		    URL url = new URL(baseUrl);
			HttpsURLConnection urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
		    
		    // essential AWS S3 headers
		    urlConnection.setRequestMethod("POST");
		    urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
		    urlConnection.setRequestProperty("Accept", "application/json; utf-8");
		    // The token is sent as the whole Authorization value, with no scheme prefix.
		    urlConnection.setRequestProperty("Authorization", token);
		    
		    // The day folder uses UTC so it does not depend on the device time zone.
		    Date dateCurrentTime = new Date();
		    String strCrashDay;
		    synchronized (CRASH_SUBDIR_DATE_FORMAT) {
		        CRASH_SUBDIR_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("utc"));
		        strCrashDay = CRASH_SUBDIR_DATE_FORMAT.format(dateCurrentTime);
		    }
		    
		    // Folder name, in this order of priority:
		    // - AMS SSO email with alias
		    // - AMS SSO email with partner ID and external account ID
		    // - Fleet Portal partner ID and device ID
		    String name_in_s3 = getFolderNameForAMSWithAlias(ssoAndUrls);
		    // An empty name moves on to the next source in the priority order.
		    if (name_in_s3.isEmpty()) {
		    	name_in_s3 = getFolderNameForExternalId(ssoAndUrls);
		    }
		    if (name_in_s3.isEmpty()) {
		    	name_in_s3 = getFolderNameForLegacy(context);
		    }
		    
		    if (name_in_s3.isEmpty()) {
		    	// no credentials to build a folder name from
		    	Log.d(AWS_TAG, "Crash upload to S3 failed: Unable to get S3 bucket folder name; missing credentials");
		    	return "";
		    }
		    
		    // provide payload and file name of dump for the presigned URL request
			String jsonInputString = "{\n"
					+ "  \"path\": \"" + name_in_s3 + "/" + "crashInfo" + "/" + strCrashDay + "\",\n"
					+ "  \"fileName\": \"" + sFileName + "\"\n"
					+ "}\n";
			
			// Request presigned URL
			OutputStream os = urlConnection.getOutputStream();
			byte[] input = jsonInputString.getBytes("utf-8");
			os.write(input, 0, input.length);
			Log.d(AWS_TAG, "Sent " + Integer.toString(input.length) + " bytes");
			
			OutputStream outStream = urlConnection.getOutputStream();
			outStream.flush();
			Log.d(AWS_TAG, "Obtaining Presigned URL, Response: " + String.valueOf(urlConnection.getResponseCode()));
			
			// See if the request worked
			InputStream in;
			if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();
			}
			else {
				in = urlConnection.getErrorStream();
			}
			
			// read response body looking for presignedUrl
			if(in != null) {
				StringBuffer sb = new StringBuffer();
				
				while(true) {
					int chars_read = in.read();
					
					if(chars_read == -1) {
						break;
					}
					sb.append((char) chars_read);
				}
				
				// if request failed, dump error response for troubleshooting
				String target = sb.toString();
				if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.d(AWS_TAG, target);
				}
				in.close();
				
				// we got a response to our http POST. Extract presignedUrl from response body
				return extractValueFromJson(target, "presignedUrl");
			}
			
			// Lack of inputstream indicates the request failed.
			Log.d(AWS_TAG, "Crash upload to S3 failed: Unable to obtain presigned URL");
			return "";
		} catch (Exception e) {
			ALKLog.e(AWS_TAG, "Exception obtaining presigned URL from AWS");
			e.printStackTrace();
				
			return "";
		}
	}
	
	private static boolean sendPostFileRequest(String fileURL, File inputFile) {
		if(inputFile == null || inputFile.isFile() == false || fileURL == null || fileURL.equals("") ){
			return false;
		}
		
		InputStream in = null;
		try {
			// The file size is taken before streaming and sent as Content-Length.
			long lEndLength = inputFile.length();
			
			in = new BufferedInputStream(new FileInputStream(inputFile));byte[] buffer= new byte[BUFFER_SIZE];
			
			URL url = new URL(fileURL);
			HttpsURLConnection urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			
			// The file goes as the raw PUT body to the presigned URL, with an empty Content-Type
			// header.
			urlConnection.setRequestMethod("PUT");
			urlConnection.setRequestProperty("Content-Type", "");
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("Content-Length", String.valueOf(lEndLength));
			
			OutputStream outStream = urlConnection.getOutputStream();
			
			// Input Buffer, Output Stream
			while(true) {
				int nThisRead = in.read(buffer);
				
				if(nThisRead == -1) {
					break;
				}
				outStream.write(buffer, 0, nThisRead);
			}
			in.close();
			
			Log.d(AWS_TAG, "Sent " + String.valueOf(lEndLength) + " bytes");
			
			outStream = urlConnection.getOutputStream();
			outStream.flush();
			Log.d(AWS_TAG, "File Sent To S3, Response: " + String.valueOf(urlConnection.getResponseCode()));
			
			if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();
			}
			else {
				in = urlConnection.getErrorStream();
			}
			
			if(in != null) {
				StringBuffer sb = new StringBuffer();
				
				while(true) {
					int chars_read = in.read();
					
					if(chars_read == -1) {
						break;
					}
					sb.append((char) chars_read);
				}
				
				String target = sb.toString();
				if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.d(AWS_TAG, target);
				}
				in.close();
			}
			// Only 200 is reported as an uploaded file.
			if(urlConnection.getResponseCode() == 200) {
				return true;
			}
			return false;
		} catch (Exception e) {
			ALKLog.e(AWS_TAG, "Exception sending File Request To S3");
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return false;
	}
	
	// Produces a folder name from the AMS SSO alias and email.
	// Slashes are replaced with "<slash>".
	private static String getFolderNameForAMSWithAlias(Hashtable<String, String> ssoAndUrls) {
		String username = ssoAndUrls.get(NativeCrashManager.AMS_EMAIL_KEY);
		String alias = ssoAndUrls.get(NativeCrashManager.AMS_ALIAS_KEY);
		
		if (username.isEmpty() || alias.isEmpty()) {
			return "";
		}
	    // The slash is replaced so the name stays one folder level in the S3 path. Example: alias
	    // "a/b" and email "u@e" give "a<slash>b_u@e".
	    return (alias + "_" + username).replace("/", "<slash>");
	}
	
	
	// Produces a folder name from the AMS SSO partner ID, external account ID and email.
	// Slashes are replaced with "<slash>".
	private static String getFolderNameForExternalId(Hashtable<String, String> ssoAndUrls) {
		String username = ssoAndUrls.get(NativeCrashManager.AMS_EMAIL_KEY);
	    String partnerId = ssoAndUrls.get(NativeCrashManager.AMS_PARTNERID_KEY);
	    String externalAccountId = ssoAndUrls.get(NativeCrashManager.AMS_EXTACCTID_KEY);
	    
	    if (username.isEmpty() || partnerId.isEmpty() || externalAccountId.isEmpty()) {
			return "";
		}
	    // Example: partner "P", account "X" and email "u@e" give "P_X_u@e".
	    return (partnerId + "_" + externalAccountId + "_" + username).replace("/", "<slash>");
	}
		
	// return deviceID from Fleet Portal SSO (if it had been used)
	private static String getSavedFPDeviceID(Context context) {
		String sDeviceID = AssetExtraction.getConfigValue("DeviceID", context);
		
		// "-1" is treated the same as no saved device ID.
		if (sDeviceID == null || sDeviceID.isEmpty() || sDeviceID.equals("-1")) {
			return "";
		}
		return sDeviceID;
	}
	
	// return partnerID from Fleet Portal SSO (if it had been used)
	private static String getSavedFPPartnerID(Context context) {
		String sPartnerID = AssetExtraction.getConfigValue("PartnerID", context);
		
		if (sPartnerID == null || sPartnerID.isEmpty()) {
			return "";
		}
		return sPartnerID;
	}
	
	// Produces a folder name from the saved Fleet Portal partner ID and device ID.
	private static String getFolderNameForLegacy(Context context) {
		String sPartnerID = getSavedFPPartnerID(context);
		String sDeviceID = getSavedFPDeviceID(context);
		
		if (sPartnerID.isEmpty() || sDeviceID.isEmpty()) {
			return "";
		}

		// Example: partner "P" and device "D" give "P_D".
		return (sPartnerID + "_" + sDeviceID).replace("/", "<slash>");
	}
	
	// roughly parse JSON formatted string for key and return associated string value.
	// returns empty string if no value
	private static String extractValueFromJson(String json, String key) {
		String retVal= "";
		
		// suspect input
		if (json.isEmpty() || key.isEmpty()) {
			return retVal;
		}
		
		// The key goes into the regex unescaped, so it must be a plain literal like the fixed keys
		// passed here. (.+?) stops at the first closing quote and needs at least one character.
		// Example: {"token":"abc"} gives "abc". An empty string value, or a number or null value,
		// gives "".
		Matcher matcher = Pattern.compile("\"" + key + "\"\\s*:\\s*\"(.+?)\"").matcher(json); 
		if(matcher.find()) {
			retVal = matcher.group(1);
		}
		
		return retVal;
	}
	
	/** Returns hashtable of AMS SSO info and AuthWS/S3 URLs stored in SharedPreferences. 
	 */
	private static Hashtable<String, String> createSharedPrefsCache(Context context){
		// Every key is always present, with "" when unset, so callers can call isEmpty() without
		// null checks. Mode 0 is MODE_PRIVATE.
		Hashtable<String, String> ssoAndUrls = new Hashtable<String, String>();
		
		// AMS SSO Info
		
		SharedPreferences ams = context.getSharedPreferences(AMS_SSO_SHAREDPREFERENCES_FILE, 0);
		ssoAndUrls.put(AMS_EMAIL_KEY, ams.getString(AMS_EMAIL_KEY, ""));
		ssoAndUrls.put(AMS_PASSWORD_KEY, ams.getString(AMS_PASSWORD_KEY, ""));
		ssoAndUrls.put(AMS_ALIAS_KEY, ams.getString(AMS_ALIAS_KEY, ""));
		ssoAndUrls.put(AMS_PARTNERID_KEY, ams.getString(AMS_PARTNERID_KEY, ""));
		ssoAndUrls.put(AMS_EXTACCTID_KEY, ams.getString(AMS_EXTACCTID_KEY, ""));
		
		// AuthWS and S3 URL
		SharedPreferences urls = context.getSharedPreferences(AUTH_BASE_URL_SHAREDPREFERENCES_FILE, 0);
		ssoAndUrls.put(AUTH_URL_BASE_KEY, urls.getString(AUTH_URL_BASE_KEY, ""));
		ssoAndUrls.put(CP_LOG_UPLOAD_URL_KEY, urls.getString(CP_LOG_UPLOAD_URL_KEY, ""));
		
		return ssoAndUrls;
	}
	
}
