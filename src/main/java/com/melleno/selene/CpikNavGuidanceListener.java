/*
 * Waits for a settled route ETA and sends one result to the JavaScript side: either the ETA as a
 * UTC string or an error when no ETA is found. start arms a timer, and ETA changes that arrive
 * before it fires are dropped. When the timer fires, it reads the first route leg's ETA. If that
 * ETA is null on the first pass, a second timer is armed and, from then on, an ETA change is sent
 * at once. Every send ends with stop, which unregisters the listener from guidance and clears it
 * from the CPIK view.
 */
package com.melleno.selene;

import com.elrorio.cpik.guidance.GuidanceListener;
import com.elrorio.cpik.route.Leg;
import com.elrorio.cpik.route.RouteMgr;
import com.melleno.selene.controls.CpikView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpikNavGuidanceListener extends GuidanceListener {
	static int MODULE = 100039;
	/**
	 * True until a result is sent or stop is called; once false, every later callback only calls
	 * stop again.
	 */
	private Boolean m_waitingForEta = true;
	/**
	 * Stays true through the first timer pass so that early ETA changes are ignored; it is cleared
	 * only when the first pass finds no ETA.
	 */
	private Boolean m_waitingForTimeout = true;
	/**
	 * Delay in milliseconds passed to Timer.schedule; it is kept when the setting is missing or
	 * not an Integer.
	 */
	private Integer m_timeout = 8000;
	private Boolean m_timeoutLoaded = false;
	
	public CpikNavGuidanceListener()
	{
		CLogger.Log(500, MODULE,
				"CPIK - CpikNavGuidanceListener::CpikNavGuidanceListener() - Registering listener.");
		GuidanceListener.registerListener(this);
	}
	
	// Called once for each time the ETA value changes
	@Override
	public void onETAChanged(Date eta) {
		onETAChangedHandler(eta);
	}
	
	// Loads the ETA timeout from the CPIK_ETA_TIMEOUT setting once; keeps the default if that fails
	private Integer getTimeout() { 
		if (!m_timeoutLoaded) {
			JSONArray dataSet = new JSONArray();
			dataSet.put("SYS");
			dataSet.put("CPIK_ETA_TIMEOUT");

			try {
				Object result = CogAndroidHelper.runNativeFunc("CogParamValue", dataSet);
				if (result instanceof Integer) {
					m_timeout = (Integer)result;
				}
				// Marked loaded even when the result is not an Integer, so such a value keeps the
				// default for good, while an exception leaves it unloaded and the lookup is
				// retried on the next call.
				m_timeoutLoaded = true;
			}
			catch (Exception e) {
				CLogger.Log(500, MODULE, "CPIK - CpikNavGuidanceListener::getTimeout() - "
						+ "Failed to call cogFunc :: " + e.getMessage());
			}
		}
		return m_timeout;
	}

	public synchronized void start() {
		startTimeout(true);
	}
	
	private synchronized void onETAChangedHandler(Date eta) {
		// After a result has been sent, late ETA changes only call stop again.
		if (!m_waitingForEta) {
			stop();
			return;
		}
		if (!m_waitingForTimeout) {
			sendEtaEvent(eta);
		}
		// otherwise drop it on the floor
		// if we get a change in the ETA we do not have a good ETA yet.
	}
	
	private synchronized void onTimeout (Date eta, Boolean firstPass) {
		CLogger.Log(500, MODULE,
				"CPIK - CpikNavGuidanceListener::onTimeout - first pass: " + firstPass);
		if (!m_waitingForEta) {
			stop();
			return;
		}
		
		// Only a missing ETA on the first pass earns a second wait; a missing ETA on the second
		// pass, or an ETA found on either pass, is sent.
		if ((eta == null) && firstPass) {
			// We have sent no events at all. Wait a bit longer.
			CLogger.Log(500, MODULE,
					"CPIK - CpikNavGuidanceListener::onTimeout - starting second pass timeout");
			
			// Lets onETAChangedHandler forward the next ETA change straight away, so the second
			// timer and a fresh ETA change race, and whichever comes first sends.
			m_waitingForTimeout = false;
			startTimeout(false);
			return;
		}
		else {
			// Success with a null ETA or a real ETA. Either way, send event.
			CLogger.Log(500, MODULE,
					"CPIK - CpikNavGuidanceListener::onTimeout - sending ETA event, ETA: " 
					+ ((eta == null) ? "NULL" : eta.toString()));
			sendEtaEvent(eta);
		}
	}
	
	private void sendEtaEvent(Date eta)
	{
		try {
			if (eta != null) {
				JSONObject navigateResult = new JSONObject();
	
	            TimeZone tz = TimeZone.getTimeZone("UTC");
	            // Formats in UTC to minute precision; for example, an ETA at 14:05:59 UTC gives a
	            // string ending in T14:05Z, with the seconds dropped.
	            SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
	            isoDateFormat.setTimeZone(tz);
	            String utcTime = isoDateFormat.format(eta);
	
	            navigateResult.put(CoPilot.NAV_ETA, utcTime);
	            CoPilot.sendToJavascript(CoPilot.NAV_EVENT_NAME, CoPilot.NAV_EVENT_SEND_ETA, navigateResult);
	            CLogger.Log(500, MODULE,
						"CPIK - CpikNavGuidanceListener::sendEtaEvent() - The ETA send after the timeout: " +
						utcTime);
			}
			else {
				CLogger.Log(500, MODULE,
						"CPIK - CpikNavGuidanceListener::sendEtaEvent() - eta wasn't returned - "
						+ "sending timeout to the workflow");
				// A null ETA is reported as an error result rather than as an ETA event.
				CoPilot.sendErrorResult(CoPilot.NAV_EVENT_SEND_ETA, CoPilot.ERROR_PROBABLE_EULA_NOT_ACCEPTED, null);
			}
			
		}
		catch (JSONException e) {}

		// Runs even if building the JSON failed, so the listener always ends after one send
		// attempt.
		m_waitingForEta = false;
		stop();
	}
	
	public synchronized void stop() {
		m_waitingForEta = false;
		GuidanceListener.unregisterListener(this);
		CLogger.Log(500, MODULE,
				"CPIK - CpikNavGuidanceListener::stop - Unregistered listener.");
		CpikView cpikView = CoPilot.getInstance().getCpikView();
		if (cpikView != null) {
			cpikView.clearNavigationListener(this);
		}
	}
	
	private void startTimeout(Boolean firstPass) {
		final Integer timeout = getTimeout();
		// A weak reference stops the pending task from holding the listener alive; if the listener
		// has been collected when the timer fires, nothing is sent.
		final WeakReference<CpikNavGuidanceListener> listener = 
				new WeakReference<CpikNavGuidanceListener>(this);
	
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// Each startTimeout creates its own Timer, so cancelling here ends that timer's
				// background thread after this single run.
				timer.cancel();
				Date eta = null;
				List<Leg> legs = RouteMgr.getRouteLegs(false);
				// Only the first leg's ETA is used; an empty route leaves eta null, which the
				// first pass treats as not ready yet.
				if (!legs.isEmpty()) {
					Leg leg = legs.get(0);
					eta = leg.getETA();
				}
				CpikNavGuidanceListener thisListener = listener.get();
				if (thisListener != null) {
					thisListener.onTimeout(eta, firstPass);
				}
			}
		}, timeout);
		
	}
}
