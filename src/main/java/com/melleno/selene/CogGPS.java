/*
 * Bridges Android location services to native code. configureGPS takes a JSON parameter array and
 * creates or tears down a named GPSLocationManager held in a static map. Each manager registers
 * location, GPS-status and NMEA listeners on the system LocationManager by posting Runnables to
 * the main looper instead of registering inline. Fixes, NMEA sentences and the hardware enabled
 * state go back through CogAndroidHelper native calls, each tagged first with the manager's
 * instance name. The shared lock s_locationSyncLock guards the manager map and the fields that
 * listener callbacks read from other threads.
 */
package com.melleno.selene;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CogGPS {
	/**
	 * Module identifier passed with every CLogger.Log call in this class.
	 */
	private static int MODULE = 100037;

	// store location manager references keyed by instance name
	private static HashMap<String, GPSLocationManager> s_locmgrs = null;

	// lock that should be held when modifying or
	// reading the location manager references
	private static final Object s_locationSyncLock = new Object();

	/**
	 * Wraps one named location request. It holds the minimum time and distance it was registered
	 * with, plus a flag that decides whether provider and status callbacks send a hardware-state
	 * report. Each callback copies the manager, name and flag under the shared lock, then works on
	 * those copies outside it. A null manager stops the callback before anything is forwarded.
	 */
	private static class GPSLocListener implements android.location.LocationListener {
		private String m_name = "";
		private double m_minDist = 0.0;
		/**
		 * Passed as the minTime of requestLocationUpdates, which is in milliseconds.
		 * getLastKnownFix also uses it as the largest age a cached fix may have.
		 */
		private int    m_minTime = 0;
		private GPSLocationManager m_locmgr = null;
		/**
		 * Set by enableDisableLocationListener so that, after each call, at most one listener per
		 * manager forwards provider and status changes. It is false for a newly built listener.
		 */
		private boolean m_statusReport = false;

		GPSLocListener(GPSLocationManager mgr, String name, double dist, int time) {
			m_name = name;
			m_minTime = time;
			// A new listener starts with the requested distance, so a later config with the same
			// mindist matches the stored value and is not reconfigured.
			m_minDist = dist;
			m_locmgr = mgr;
		}
		public String getName() { return m_name; }
		public double getDistance() { return m_minDist; }
		public int getTime() { return m_minTime; }
		public void setDistance(double dist) { m_minDist = dist; }
		public void setTime(int time) { m_minTime = time; }
		public void setStatusReporter(boolean stat) { m_statusReport = stat; }

		/**
		 * Runs from ConfigureLocationListener on the main thread after updates were removed for a
		 * disable. It drops this listener's entry from the manager's map, and does nothing if the
		 * entry is already gone.
		 */
		public void onListenerRemoved() {
			try {
				String name;
				GPSLocationManager mgr;

				// lock down to get name and manager
				synchronized (CogGPS.s_locationSyncLock) {
					mgr = m_locmgr;
					name = m_name;
				}
				if (mgr == null) return;
				mgr.removeListenerFromMap(name);
			}
			catch (Exception e) {
				CLogger.Log(100, MODULE, "GPSLocListener : onListenerRemoved - Exception caught, err="+e.getMessage());
			}
		}

		// GPS location listener interface
		public void onLocationChanged(Location loc) {
			try {
				String name;
				GPSLocationManager mgr;

				// lock down to get name and manager
				synchronized (CogGPS.s_locationSyncLock) {
					mgr = m_locmgr;
					name = m_name;
				}
				if (mgr == null) return; // listener already removed
				CLogger.Log(700, MODULE, "GPSLocListener : " + name + " : location received : " + loc.toString());
				mgr.HandleLocationReceived(loc, m_name);
			}
			catch (Exception e) {
				CLogger.Log(100, MODULE, "GPSLocListener : onLocationChanged - Exception caught, err="+e.getMessage());
			}
		}
		public void onProviderDisabled(String p) {
			try {
				boolean statrep;
				String name;
				GPSLocationManager mgr;

				// lock down to get status reporter flag, name and manager
				synchronized (CogGPS.s_locationSyncLock) {
					mgr     = m_locmgr;
					statrep = m_statusReport;
					name    = m_name;
				}
				if (mgr == null) return; // listener already removed
				// Only the status reporter forwards, so one provider change gives one
				// hardware-state report per manager rather than one per listener.
				if (statrep) {
					CLogger.Log(700, MODULE, "GPSLocListener : " + name + " : GPS provider disabled " + p);
					// fetch and report the current hardware state
					LocationManager lm = (LocationManager) CogAndroidHelper.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
					// notifyGPSHWState checks every provider itself, so the provider name p is
					// only logged.
					mgr.notifyGPSHWState(lm);
				}
			}
			catch (Exception e) {
				CLogger.Log(100, MODULE, "GPSLocListener : onProviderDisabled - Exception caught, err="+e.getMessage());
			}
		}

		public void onProviderEnabled(String p) {
			try {
				boolean statrep;
				String name;
				GPSLocationManager mgr;

				// lock down to get status reporter flag, name and manager
				synchronized (CogGPS.s_locationSyncLock) {
					mgr     = m_locmgr;
					statrep = m_statusReport;
					name    = m_name;
				}
				if (mgr == null) return; // listener already removed
				if (statrep) {
					CLogger.Log(600, MODULE, "GPSLocListener : " + name + " : GPS provider enabled " + p);
					// fetch and report the current hardware state
					LocationManager lm = (LocationManager) CogAndroidHelper.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
					mgr.notifyGPSHWState(lm);
				}
			}
			catch (Exception e) {
				CLogger.Log(100, MODULE, "GPSLocListener : onProviderEnabled - Exception caught, err="+e.getMessage());
			}
		}

		public void onStatusChanged(String p, int s, Bundle b) {
			try {
				boolean statrep;
				String name;
				GPSLocationManager mgr;

				// lock down to get status reporter flag, name and manager
				synchronized (CogGPS.s_locationSyncLock) {
					mgr     = m_locmgr;
					statrep = m_statusReport;
					name    = m_name;
				}
				if (mgr == null) return; // listener already removed
				if (statrep) {
					CLogger.Log(600, MODULE, "GPSLocListener : " + name + " : GPS status changed " + p + " status=" + s);
					// fetch and report the current hardware state
					LocationManager lm = (LocationManager) CogAndroidHelper.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
					mgr.notifyGPSHWState(lm);
				}
			}
			catch (Exception e) {
				CLogger.Log(100, MODULE, "GPSLocListener : onStatusChanged - Exception caught, err="+e.getMessage());
			}
		}
	}

	// class used to wrap up a GPS Location Manager, and present
	// additional functionality
	private static class GPSLocationManager implements GpsStatus.Listener{
		/**
		 * The system LocationManager this wrapper drives; every configurator Runnable it builds is
		 * handed this same reference.
		 */
		private LocationManager m_lm = null;
		/**
		 * Records the requested state. enableDisableStatusListener sets it when the configurator
		 * is posted, not when it runs.
		 */
		private boolean m_statusListenerActive = false;
		/**
		 * This flag and m_systemNmeaListenerActive track two requesters of one shared NMEA
		 * registration: this one for the caller's enableNMEA, the other for GPS started and
		 * stopped events. The registration is added when the first flag turns on and removed only
		 * when the last one turns off.
		 */
		private boolean m_nmeaListenerActive = false;
		private boolean m_systemNmeaListenerActive = false;
		private HashMap<String, GPSLocListener> m_loclisteners = null;
		/**
		 * Only one of these two is used, chosen by SDK level. Each is created on first add and set
		 * to null on removal.
		 */
		private OnNmeaMessageListener mOnNmeaMessageListener = null;
		private GpsStatus.NmeaListener mLegacyNmeaListener = null;
		private String m_mgrInstanceName;

		GPSLocationManager(LocationManager mgr, String instance) {
			m_lm = mgr;
			m_mgrInstanceName = instance;
			m_loclisteners = new HashMap<>();
		}

		/**
		 * Resets this manager's bookkeeping after a permission failure. It empties the listener
		 * map and clears all three active flags, so a later configureGPS call posts fresh
		 * registrations instead of treating them as still in place.
		 */
		public void onSecurityException() {
			CLogger.Log(100, MODULE, "**** SecurityException : GPS Permissions have been revoked. Going to shutdown and tidy up. ****");
			m_loclisteners.clear();
			m_nmeaListenerActive = false;
			m_statusListenerActive = false;
			m_systemNmeaListenerActive = false;
		}

		// posts a location listener configuration to the main thread
		private void postLocationListenerToMainThread(LocationManager lm, boolean enable, GPSLocListener looc)
		{
			// A new main-looper Handler is made for each post, so the registration runs on the
			// main thread whichever thread called here.
			Handler h = new Handler(CogAndroidHelper.getApplicationContext().getMainLooper());
			h.post(new ConfigureLocationListener(lm,enable,looc,this));
		}

		/**
		 * Adds or removes this manager as a GpsStatus listener on the main thread. On
		 * SecurityException it reports the hardware state, resets the manager, and nulls its own
		 * fields so a rerun of the Runnable does nothing.
		 */
		private class ConfigureStatusListener implements Runnable {
			private LocationManager m_lm = null;
			private boolean m_enable = false;
			private GPSLocationManager m_locmgr = null;

			ConfigureStatusListener(LocationManager lm, boolean enable, GPSLocationManager locmgr) {
				m_enable = enable;
				m_lm = lm;
				m_locmgr = locmgr;
			}

			// Runnable interface
			public void run() {
				// Holding the lock keeps this run from interleaving with configureGPS, which
				// changes the same manager under this lock.
				synchronized (CogGPS.s_locationSyncLock) {
					if (m_locmgr != null) {
						try {
							if (m_enable) {
								CLogger.Log(500, MODULE, "GPSLocationManager::ConfigureStatusListener - starting status listener");
								m_lm.addGpsStatusListener(m_locmgr);
							} else {
								CLogger.Log(500, MODULE, "GPSLocationManager::ConfigureStatusListener - stopping status listener");
								m_lm.removeGpsStatusListener(m_locmgr);
							}
						} catch (SecurityException e) {
							CLogger.Log(100, MODULE, "SecurityException occured when attempting to " + (m_enable ? "add" : "remove") + " status listener : " + e.toString());
							notifyGPSHWState(m_lm);
							m_locmgr.onSecurityException();
							m_lm = null;
							m_enable = false;
							m_locmgr = null;
						}
					}
				}
			}
		}

		/**
		 * Adds or removes the shared NMEA registration on the main thread. It handles
		 * SecurityException the same way ConfigureStatusListener does.
		 */
		private class ConfigureNMEAListener implements Runnable {
			private LocationManager m_lm = null;
			private boolean m_enable = false;
			private GPSLocationManager m_locmgr = null;

			ConfigureNMEAListener(LocationManager lm, boolean enable, GPSLocationManager locmgr) {
				m_enable = enable;
				m_lm = lm;
				m_locmgr = locmgr;
			}

			// Runnable Interface
			public void run() {
				synchronized (CogGPS.s_locationSyncLock) {
					if (m_locmgr != null) {
						try {
							if (m_enable) {
								CLogger.Log(700, MODULE, "GPSLocationManager::ConfigureNMEAListener - starting NMEA listener");
								addNmeaListener();
							} else {
								CLogger.Log(700, MODULE, "GPSLocationManager::ConfigureNMEAListener - stopping NMEA listener");
								removeNmeaListener();
							}
						} catch (SecurityException e) {
							CLogger.Log(100, MODULE, "SecurityException occured when attempting to " + (m_enable ? "add" : "remove") + " NMEA listener : " + e.toString());
							notifyGPSHWState(m_lm);
							m_locmgr.onSecurityException();
							m_lm = null;
							m_enable = false;
							m_locmgr = null;
						}
					}
				}
			}

			/**
			 * At SDK level N (API 24) and above this uses OnNmeaMessageListener; below that it
			 * uses the deprecated GpsStatus.NmeaListener.
			 */
			private void addNmeaListener() {
				if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ) {
					addNmeaListenerAndroidN();
				} else {
					addLegacyNmeaListener();
				}
			}

			private void addNmeaListenerAndroidN() throws SecurityException {
				// Reusing an existing object means removeNmeaListener unregisters the same
				// instance that was added.
				if (null == mOnNmeaMessageListener) {
					mOnNmeaMessageListener = new OnNmeaMessageListener() {
						// implements OnNmeaMessageListener
						public void onNmeaMessage(String message, long timestamp) {
							addNmeaData(message);
						}
					};
				}
				m_lm.addNmeaListener(mOnNmeaMessageListener);
			}

			private void addLegacyNmeaListener() throws SecurityException {
				if (null == mLegacyNmeaListener) {
					mLegacyNmeaListener = new GpsStatus.NmeaListener() {
						// implements deprecated NmeaListener
						public void onNmeaReceived(long timestamp, String text) {
							addNmeaData(text);
						}
					};
				}
				m_lm.addNmeaListener(mLegacyNmeaListener);
			}

			/**
			 * Branches on the same SDK test as addNmeaListener, so it removes the kind of listener
			 * that was added. Nulling the reference makes the next add build a new one.
			 */
			private void removeNmeaListener() {
				if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ) {
					if ((null != m_lm) && (null != mOnNmeaMessageListener)) {
						m_lm.removeNmeaListener(mOnNmeaMessageListener);
						mOnNmeaMessageListener = null;
					}
				} else {
					if ((null != m_lm) && (null != mLegacyNmeaListener)) {
						m_lm.removeNmeaListener(mLegacyNmeaListener);
						mLegacyNmeaListener = null;
					}
				}
			}

			/**
			 * Runs on the thread that delivers NMEA callbacks. It reads the instance name under
			 * the lock, then sends [instance, sentence] to native GPSAddNMEAData; any failure is
			 * only logged.
			 */
			private void addNmeaData(String nmea) {
				String instance;

				// lock down to get instance name
				synchronized (CogGPS.s_locationSyncLock) {
					instance = m_mgrInstanceName;
				}
				try {
					// build parameter array
					JSONArray params = new JSONArray();
					params.put(instance);
					params.put(nmea );
					// run the native function
					CogAndroidHelper.runNativeFunc("GPSAddNMEAData",params);
				} catch (Exception e) {
					CLogger.Log(100, MODULE, "GPSLocationManager - failed to post NMEA -  exception: " + e.toString());
				}
			}
		}

		/**
		 * Applies one listener's registration on the main thread. Updates are always removed
		 * first, so a changed time or distance replaces the old request instead of adding a second
		 * one. When enabling, it then requests updates from each provider except passive and
		 * network; with gps, network and passive present, only gps is requested. When disabling,
		 * the listener drops itself from the map.
		 */
		private class ConfigureLocationListener implements Runnable {
			private LocationManager m_lm = null;
			private GPSLocListener m_listener = null;
			private boolean m_enable = false;
			private GPSLocationManager m_locmgr = null;

			ConfigureLocationListener(LocationManager lm, boolean enable, GPSLocListener looc, GPSLocationManager locmgr) {
				m_lm = lm;
				m_listener = looc;
				m_enable = enable;
				m_locmgr = locmgr;
			}

			// Runnable Interface
			public void run() {
				CLogger.Log(500, MODULE, "GPSLocationManager::ConfigureLocationListener" + m_lm + ":" + m_enable );

				// m_lm is copied before it may be nulled by a SecurityException, so the
				// hardware-state report after the lock still has a manager to query.
				LocationManager mgr = null;
				synchronized (CogGPS.s_locationSyncLock) {
					mgr = m_lm;
					CLogger.Log(500, MODULE, "GPSLocationManager::ConfigureLocationListener - stopping current listeners" );
					if ( (null != m_lm) && (null != m_listener) ) {
						m_lm.removeUpdates(m_listener);
						// when enabling, request updates again rather than removing the listener
						if (m_enable) {
							// Passing false lists disabled providers too, so a provider that is
							// switched off at this moment still gets a request.
							List<String> providers = m_lm.getProviders(false);
							for (String prov : providers) {
								if (prov.equals(LocationManager.PASSIVE_PROVIDER) ||
									prov.equals(LocationManager.NETWORK_PROVIDER)) continue;
								CLogger.Log(500, MODULE, "GPSLocationManager::ConfigureLocationListener - requesting location updates for provider " + prov + " time=" + m_listener.getTime() + " distance=" + m_listener.getDistance());
								try {
									m_lm.requestLocationUpdates(prov,
															m_listener.getTime(),
															(float) m_listener.getDistance(),
															m_listener);
								}
								catch (SecurityException e) {
									// After a permission failure the loop stops at the first
									// failing provider, and the fields are cleared so the Runnable
									// holds no references.
									CLogger.Log(100, MODULE, "SecurityException occured when attempting to request location updates for provider " +prov+ " : " + e.toString());
									m_locmgr.onSecurityException();
									m_lm = null;
									m_listener = null;
									m_enable = false;
									m_locmgr = null;
									break;
								}
							}
						} else {
							m_listener.onListenerRemoved();
						}
					}
				}
				// The hardware-state report is sent after the lock is released.
				if ( null != mgr ) {
					notifyGPSHWState(mgr);
				}
			}
		}

		// removes a particular listener from the listener map
		public void removeListenerFromMap(String name) {
			// Returns quietly for an unknown name, which happens when the disable path has already
			// cleared the map before this runs.
			if (null == m_loclisteners) return;
			if (m_loclisteners.containsKey(name)) {
				CLogger.Log(500, MODULE, "GPSLocationManager - removing reference to listener " + name );
				m_loclisteners.remove(name);
			}
		}

		// returns the location manager instance name
		public String getInstanceName() { return m_mgrInstanceName; }

		// gets the last known fix from the location manager
		public void getLastKnownFix() {
			// Only enabled providers are asked for a cached fix.
			List<String> providers = m_lm.getProviders(true);
			Location bestloc = null;
			String bestlocname = "";
			synchronized (CogGPS.s_locationSyncLock) {
				for (String prov : providers) {
					Location loc = null;
					try {
						loc = m_lm.getLastKnownLocation(prov);
					}
					catch (SecurityException e) {
						CLogger.Log(100, MODULE, "getLastKnownFix : SecurityException occured when attempting to get last known fix : " + e.toString());
						LocationManager lm = (LocationManager) CogAndroidHelper.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
						notifyGPSHWState(lm);
						onSecurityException();
					}
					if (loc != null) {
						for (Map.Entry<String, GPSLocListener> ent : m_loclisteners.entrySet()) {
							String listenername = ent.getKey();
							GPSLocListener listener = ent.getValue();
							long locfixtime = loc.getTime();
							// For example, a listener with mintime 5000 and a current time of
							// 100000 accepts a fix stamped 96000 (age 4000) but not one stamped
							// 94000 (age 6000).
							if ((listener != null) && ((CogAndroidHelper.getCogTimeMilliseconds(true) - locfixtime) <= (long) listener.getTime())) {	// age of fix needs to be within the interval time of at least one of the listeners
								if ((bestloc == null) || (bestloc.getTime() < locfixtime)) {
									CLogger.Log(500, MODULE, "configureGPS - Got " + (bestloc == null ? "" : "better") + "last known location from listener '" + listenername + "' for " + prov + " : " + loc.toString());
									bestloc = loc;
									bestlocname = listenername;
									// Stops checking listeners once one accepts this provider's
									// fix, so the fix is credited to that listener's name.
									break;
								}
							}
						}
					} else {
						CLogger.Log(500, MODULE, "configureGPS - null location from listener for " + prov);
					}
				}
			}
			// The chosen fix is delivered after the lock is released, under the name of the
			// listener that accepted it.
			if ( bestloc != null ) {
				HandleLocationReceived( bestloc, bestlocname );
			}
		}

		// enables or disables the location listener
		// constructed using JSON array of JSON configuration objects
		public void enableDisableLocationListener(boolean enable, JSONArray minreqs) {

			// if disable requested, then just wipe all requests
			if (!enable) {
				// A disable ignores minreqs. It posts removal for every listener, then empties the
				// map right away without waiting for the main thread.
				for (Map.Entry<String, GPSLocListener> ent : m_loclisteners.entrySet()) {
					String lname = ent.getKey();
					GPSLocListener listener = ent.getValue();
					if (listener != null) {
						CLogger.Log(700, MODULE, "GPSLocationListener - enableDisableLocationListener - Removing listener '" + lname + "'");
						postLocationListenerToMainThread(m_lm, false, listener);
					}
				}
				m_loclisteners.clear();
				return;
			}

			// An enable reconciles the map with the {name, mindist, mintime} objects in three
			// passes: it creates or updates each armed entry, removes listeners that are no longer
			// armed, then picks the status reporter. All of this runs under the shared lock held
			// by configureGPS.
			JSONObject config = null;
			for (int i = 0; i < minreqs.length(); ++i) {
				try {
					config = minreqs.getJSONObject(i);
					if (config != null) {

						CLogger.Log(600, MODULE, "GPSLocationListener - enableDisableLocationListener - got config requirements object : " + config.toString());

						// A missing name throws JSONException; the catch below logs it and skips
						// only that entry. Missing mindist or mintime default to 0.
						String lname = config.getString("name");
						double mindist = config.optDouble("mindist", 0);
						int mintime = config.optInt("mintime", 0);

						// skip unarmed listeners
						if ((mintime == 0) && (mindist == 0)) {
							CLogger.Log(600, MODULE, "GPSLocationListener - enableDisableLocationListener - skipping listener as time and distance values are zero");
							continue;
						}

						if (m_loclisteners.containsKey(lname)) {
							// if only an update is required, then do it
							GPSLocListener listener = m_loclisteners.get(lname);
							// Values are compared exactly; a change in either one re-posts the
							// registration with both new values.
							if ((mintime != listener.getTime()) || (mindist != listener.getDistance())) {
								CLogger.Log(600, MODULE, "GPSLocationListener - enableDisableLocationListener - reconfiguring listener '" + lname + "' minDist=" + mindist + " minTime=" + mintime);
								listener.setTime(mintime);
								listener.setDistance(mindist);
								postLocationListenerToMainThread(m_lm, enable, listener);
							} else {
								// no need to reconfigure
								CLogger.Log(600, MODULE, "GPSLocationListener - enableDisableLocationListener - no need to reconfigure listener '" + lname + "' minDist=" + mindist + " minTime=" + mintime);
							}
						} else {
							// make new listener and register
							CLogger.Log(600, MODULE, "GPSLocationListener - enableDisableLocationListener - Creating listener '" + lname + "' minDist=" + mindist + " minTime=" + mintime);
							// The new listener goes into the map before its registration runs on
							// the main thread.
							GPSLocListener listeninator = new GPSLocListener(this, lname, mindist, mintime);
							m_loclisteners.put(lname, listeninator);
							postLocationListenerToMainThread(m_lm, enable, listeninator);
						}
					} else {
						CLogger.Log(100, MODULE, "GPSLocationListener - enableDisableLocationListener - skipping listener as config is null");
					}
				} catch (JSONException e) {
					CLogger.Log(100, MODULE, "GPSLocationManager - enableDisableLocationListener - configuring : [" + i + "] -  exception: " + e.toString());
				}
			}
			// Names marked for removal stay in the map until their posted Runnable calls
			// onListenerRemoved. This set keeps them from being picked as status reporter.
			HashSet<String> removing = new HashSet<>();
			// check if any listeners have deselected from request set. If so remove 'em
			for (Map.Entry<String, GPSLocListener> ent : m_loclisteners.entrySet()) {
				String lname = ent.getKey();
				GPSLocListener listener = ent.getValue();
				if (listener != null) {
					boolean wanted = false;
					// If a name appears more than once, it stays wanted when any of its entries is
					// armed.
					for (int i = 0; i < minreqs.length(); ++i) {
						try {
							JSONObject requirements = minreqs.getJSONObject(i);
							String listenername = requirements.getString("name");
							double mindist = requirements.optDouble("mindist", 0);
							int mintime = requirements.optInt("mintime", 0);
							if (lname.equals(listenername)) {
								if ((mindist != 0) || (mintime != 0)) {
									wanted = true;
									break;
								}
							}
						} catch (JSONException e) {
							CLogger.Log(100, MODULE, "GPSLocationManager - enableDisableLocationListener - finding for enabled/disabled : [" + i + "] -  exception: " + e.toString());
						}
					}
					if (!wanted) {
						// listener is no longer registered - so lose it
						CLogger.Log(600, MODULE, "GPSLocationListener - enableDisableLocationListener - Listener '" + lname + "' not in config requirements - so removing this listener");
						removing.add(lname);
						postLocationListenerToMainThread(m_lm, false, listener);
					}
				}
			}

			// now call the first remaining listener to handle status
			boolean onadded = true;

			// set one listener to handle status updates
			for (Map.Entry<String, GPSLocListener> ent : m_loclisteners.entrySet()) {
				String lname = ent.getKey();
				GPSLocListener listener = ent.getValue();
				if (listener != null) {
					// HashMap iteration order decides which remaining listener becomes the
					// reporter; all other listeners are set to false.
					if (onadded && !removing.contains(lname)) {
						onadded = false;
						CLogger.Log(600, MODULE, "GPSLocationListener - enableDisableLocationListener - Listener '" + lname + "' is the status reporter");
						listener.setStatusReporter(true);
					} else {
						listener.setStatusReporter(false);
					}
				}
			}
		}

		// enables or disables the status listener
		public void enableDisableStatusListener(boolean enable) {
			// A configurator is posted only when the requested state differs from the recorded
			// one, so the enable that configureGPS sends on every call is a no-op after the first.
			ConfigureStatusListener configurator = null;
			if (enable) {
				if (!m_statusListenerActive) {
					configurator = new ConfigureStatusListener(m_lm, true, this);
				}
			} else {
				if (m_statusListenerActive) {
					configurator = new ConfigureStatusListener(m_lm, false, this);
				}
			}
			if (null != configurator) {
				Handler h = new Handler(CogAndroidHelper.getApplicationContext().getMainLooper());
				h.post(configurator);
				m_statusListenerActive = enable;
			}
		}

		public void enableDisableNMEAListener(boolean enable, boolean reporter) {
			// Example: the caller enables NMEA, which sets the user flag and posts an add. GPS
			// then starts, which sets the system flag and posts nothing. The caller disables NMEA,
			// which clears the user flag and posts nothing because the system flag is still set.
			// Only when GPS stops is the removal posted.
			ConfigureNMEAListener configurator = null;
			if (reporter) {
				if (enable) {
					if (!m_nmeaListenerActive && !m_systemNmeaListenerActive) {
						configurator = new ConfigureNMEAListener(m_lm, true, this);
					}
					m_systemNmeaListenerActive = true;
				} else {
					// only turn off system listener if not active from user request
					if (!m_nmeaListenerActive && m_systemNmeaListenerActive) {
						configurator = new ConfigureNMEAListener(m_lm, false, this);
					}
					m_systemNmeaListenerActive = false;
				}
			} else {
				if (enable) {
					if (!m_nmeaListenerActive && !m_systemNmeaListenerActive) {
						configurator = new ConfigureNMEAListener(m_lm, true, this);
					}
					m_nmeaListenerActive = true;
				} else {
					// only turn off actual listener if not active for the system listener
					if (m_nmeaListenerActive && !m_systemNmeaListenerActive) {
						configurator = new ConfigureNMEAListener(m_lm, false, this);
					}
					m_nmeaListenerActive = false;
				}
			}
			if (null != configurator) {
				Handler h = new Handler(CogAndroidHelper.getApplicationContext().getMainLooper());
				h.post(configurator);
			}
		}

		// Handles location events received from GPS listeners
		public void HandleLocationReceived(Location loc, String listenername) {
			// Builds a JSON object from the fix, adds every extras key after the fixed keys, and
			// sends [instance, object, listener name] to native GPSAddLocation. An extras key with
			// the same name as a fixed key overwrites it. A bad extras key is skipped; any other
			// JSON error abandons the post.
			JSONObject jobj = new JSONObject();
			Bundle extras = loc.getExtras();
			CLogger.Log(600, MODULE, "GPSLocationManager : GPS location received from listener '"+listenername+"' : " + loc.getProvider()+" : "+loc.toString() + " : extras=" + (extras==null?"NULL":extras.toString()));
			String instance = "";
			synchronized (CogGPS.s_locationSyncLock) {
				instance = m_mgrInstanceName;
			}
			try {
				jobj.put("altitude",loc.getAltitude());
				jobj.put("heading",loc.getBearing());
				jobj.put("latitude",loc.getLatitude());
				jobj.put("longitude",loc.getLongitude());
				jobj.put("speed",loc.getSpeed());
				jobj.put("provider",loc.getProvider());
				// Math.round on a float gives an int, so an accuracy of 7.6 becomes 8.
				jobj.put("accuracy",Math.round(loc.getAccuracy()));
				jobj.put("fixTimeUnix",loc.getTime());

				double hdop = loc.getAccuracy() / 5.0f;  // assume 5 metres for 1 HDOP
				// For example, an accuracy of 12 gives 2.4, which the int cast truncates to 2.
				jobj.put("hdop", (int)hdop);

				if (extras != null) {
					for (String key : extras.keySet()) {
						Object obj = extras.get(key);
						try {
							jobj.put(key, obj);
						} catch (JSONException e) {
							CLogger.Log(100, MODULE, "GPSLocationManager: failed to set extras key " + key);
						}
					}
				}

				CLogger.Log(600, MODULE, "GPSLocationManager - location received=" + jobj.toString());
				String sName = instance;
				// post this location to the native side
				try {
					JSONArray params = new JSONArray();
					params.put(sName);
					params.put( jobj );
					params.put( listenername );						// report listener name back too
					CogAndroidHelper.runNativeFuncWithOpts("GPSAddLocation",params,CogAndroidHelper.JSON_OPT_DISPATCHER_DEFAULT|CogAndroidHelper.JSON_OPT_NO_ACCURATE_NUM);
				}
				catch (Exception e) {
					CLogger.Log(100, MODULE, "GPSLocationManager - failed to post location -  exception: "+e.toString());
				}
			} catch (JSONException e) {
				CLogger.Log(100, MODULE, "GPSLocationManager - exception: " + e.toString());
			}
		}

		// queries the hardware GPS state and reports it to the native side
		public void notifyGPSHWState(LocationManager lm) {
			// Sends one boolean: true if any provider other than passive and network is enabled.
			// With only network switched on, it reports false.
			List<String> providers = lm.getProviders(false);
			boolean enabled = false;
			String instance = "";
			synchronized (CogGPS.s_locationSyncLock) {
				instance = m_mgrInstanceName;
			}
			for (String prov : providers) {
				if (prov.equals(LocationManager.PASSIVE_PROVIDER) ||
					prov.equals(LocationManager.NETWORK_PROVIDER)) continue;
				if (lm.isProviderEnabled(prov)) {
					enabled = true;
				}
				CLogger.Log(600, MODULE, "GPSLocationManager - notifyGPSHWState - provider " + prov + " is " + (enabled ? "enabled" : "disabled"));
			}
			String sName = instance;
			// post this gps hardware state to the native side
			try {
				JSONArray params = new JSONArray();
				params.put(sName);
				params.put(enabled);
				CogAndroidHelper.runNativeFunc("GPSNotifyHWState",params);
			}
			catch (Exception e) {
				CLogger.Log(100, MODULE, "GPSLocationManager - failed to notify gps hardware state -  exception: "+e.toString());
			}
		}

		// implements GPS status listener
		public void onGpsStatusChanged(int event) {
			// Ties the system side of the NMEA registration to the GPS engine: a start turns it on
			// and a stop turns it off. First-fix and other events are only logged.
			synchronized (CogGPS.s_locationSyncLock) {
				switch (event) {
					case GpsStatus.GPS_EVENT_FIRST_FIX: {
						CLogger.Log(600, MODULE, "GPSLocationManager - status : FIRST FIX");
						// we don't really care about this
					}
					break;
					case GpsStatus.GPS_EVENT_SATELLITE_STATUS: {
						// not interested
					}
					break;
					case GpsStatus.GPS_EVENT_STARTED: {
						CLogger.Log(600, MODULE, "GPSLocationManager - status: STARTED - starting system NMEA listener");
						// turn on system NMEA listener
						enableDisableNMEAListener(true, true);
					}
					break;
					case GpsStatus.GPS_EVENT_STOPPED: {
						CLogger.Log(600, MODULE, "GPSLocationManager - status : STOPPED - stopping system NMEA listener");
						// turn off system NMEA listener
						enableDisableNMEAListener(false, true);
					}
					break;
					default: {
						CLogger.Log(600, MODULE, "GPSLocationManager - status : Unknown " + event);
					}
				}
			}
		}
	}

	/**
	 * Takes [instance name, enable location, requirement objects, enable NMEA, enable last-known
	 * fix]. Disabling location stops every listener of that instance and removes it from the map.
	 * Enabling gets or creates the instance, turns on status, reconciles location listeners,
	 * applies the NMEA request and can replay a cached fix. Failures are logged and thrown as
	 * Error; otherwise it returns true.
	 */
	public static boolean configureGPS(JSONArray params) {
		String manager = "";
		boolean enableLocation = false;
		JSONArray locationConfiguration = null;
		boolean enableNMEA = false;
		boolean enableLastKnown = false;

		// grab the parameters we're interested in
		try {
			manager = params.getString(0);
			enableLocation = params.getBoolean(1);
			locationConfiguration = params.getJSONArray(2);
			enableNMEA = params.getBoolean(3);
			enableLastKnown = params.getBoolean(4);
		}
		catch (JSONException je) {
			CLogger.Log(500, MODULE, "configureGPS - failed to get parameters");
			// A missing or mistyped parameter ends the call with an Error, not a false return.
			throw new Error("configureGPS - failed to get parameters:");
		}

		try {
			CLogger.Log(500, MODULE, "configureGPS - configure instance " + manager + " enabled=" + enableLocation + " nmea=" + enableNMEA + " lastKnown=" + enableLastKnown + " minRequirements=" + locationConfiguration.toString());

			GPSLocationManager locmgr = null;
			if (!enableLocation) {	// no location means there is nowhere for these messages to go.. so everything is surplus to requirements
				synchronized (s_locationSyncLock) {
					if (s_locmgrs != null) {
						if (s_locmgrs.containsKey(manager)) {
							locmgr = s_locmgrs.get(manager);
						}
						if (locmgr != null) {
							JSONArray newParam = new JSONArray();
							locmgr.enableDisableStatusListener(false);
							// Both NMEA requesters are cleared, user side first. Whichever of them
							// held the registration, at most one removal gets posted.
							locmgr.enableDisableNMEAListener(false, false);
							locmgr.enableDisableNMEAListener(false, true);
							locmgr.enableDisableLocationListener(false, newParam);
							s_locmgrs.remove(manager);
						}
					}
				}
			} else {
				synchronized (s_locationSyncLock) {
					// get or create that location manager
					LocationManager lm = null;

					if (s_locmgrs == null) {
						s_locmgrs = new HashMap<>();
					}
					// The system service is fetched on every call but used only when a new manager
					// is created.
					lm = (LocationManager) CogAndroidHelper.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
					if (s_locmgrs.containsKey(manager)) {
						locmgr = s_locmgrs.get(manager);
					}
					if (locmgr == null) {
						locmgr = new GPSLocationManager(lm, manager);
						s_locmgrs.put(manager, locmgr);
					}

					// turn on the status listener
					locmgr.enableDisableStatusListener(true);

					// enable or disable the location listener
					locmgr.enableDisableLocationListener(enableLocation, locationConfiguration);

					// enable or disable the nmea listener dependant on if requested
					locmgr.enableDisableNMEAListener(enableNMEA, false);
				}
				// if requested, find last known fix
				if ((enableLastKnown) && (enableLocation) && (locmgr != null)) {
					// Called after the lock is released; getLastKnownFix takes the lock itself
					// around its provider loop.
					locmgr.getLastKnownFix();
				}
			}
		}
		catch (Exception e) {
			CLogger.Log(100, MODULE, "configureGPS - failed to configure GPS : "+e.toString());
			throw new Error("configureGPS - failed to configure GPS");
		}
		return true;
	}
}
