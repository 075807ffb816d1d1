/*
 * Relays route optimization callbacks from the CPIK optimization manager to one
 * CpikOptimizationRequest, turning CPIK error enums into this app's integer codes. A final result,
 * an overall error, the 24-hour delivery notice or a user cancel each unregister the listener and
 * drop the request. After that, later callbacks find m_request null and report nothing. Per-stop
 * errors do not end the run; they are added to the request one at a time.
 */
package com.melleno.selene;

import com.elrorio.cpik.optimization.OptimizationEnums;
import com.elrorio.cpik.optimization.OptimizationListener;
import com.elrorio.cpik.optimization.OptimizationMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CpikOptimizationListener extends OptimizationListener {

	private static int MODULE = 100039;
	/**
	 * Set to null on every terminal callback; the null check in each handler is what prevents a
	 * second report.
	 */
	private CpikOptimizationRequest m_request;

	/**
	 * Codes for overall failures; an error not listed here is reported through the fallback in
	 * onOptimizationError.
	 */
	@SuppressWarnings("serial")
	static final Map<OptimizationEnums.OptimizationError, Integer> s_optimizationErrorCodeMap = 
		new HashMap<OptimizationEnums.OptimizationError, Integer>() {{
			put(OptimizationEnums.OptimizationError.OPT_TIMEOUT, 					4);
			put(OptimizationEnums.OptimizationError.OPT_CANCEL, 					5);
			put(OptimizationEnums.OptimizationError.OPT_NONGEOCODABLE_HEADER_STOPS, 7);
	}};
	
	/**
	 * Codes for per-stop failures, keyed by CPIK's stop error; unlisted ones use the same ordinal
	 * fallback.
	 */
	@SuppressWarnings("serial")
	static final Map<OptimizationEnums.OptimizationStopError, Integer> s_stopErrorCodeMap = 
		new HashMap<OptimizationEnums.OptimizationStopError, Integer>() {{
			put(OptimizationEnums.OptimizationStopError.ERROR_GEOCODE, 				1);
			put(OptimizationEnums.OptimizationStopError.ERROR_MAXDISTANCE, 			2);
			put(OptimizationEnums.OptimizationStopError.ERROR_DELIVERY_MIDNIGHT, 	4);
			put(OptimizationEnums.OptimizationStopError.ERROR_TIME_WINDOW, 			5);
			put(OptimizationEnums.OptimizationStopError.ERROR_WAIT_TIME, 			6);
			put(OptimizationEnums.OptimizationStopError.ERROR_INVALID_STATIC, 		7);
			put(OptimizationEnums.OptimizationStopError.ERROR_BREAK_INSERT, 		8);
	}};
	
	public CpikOptimizationListener(CpikOptimizationRequest request) {
		m_request = request;
    }

	@Override
	synchronized public void onOptimizationProgress(OptimizationEnums.OptimizationNotification optNotification)
	{
		CLogger.Log(600, MODULE, "CpikOptimizationListener::onOptimizationProgress - "
				+ optNotification.toString());
		
		// Only the 24-hour delivery notice is acted on: it is reported as an error and ends the
		// run, while other progress notices are only logged.
		if (optNotification == OptimizationEnums.OptimizationNotification.OPT_DELIVERY_24HOURS) {
			if (m_request != null) {
				m_request.optimizationError(CoPilot.ERROR_ROUTE_OPT_CODE_EXCEEDS24HRS);
			}
			OptimizationListener.unregisterListener(this);
			m_request = null;
		}
	}

	@Override
	synchronized public void onOptimizationError(OptimizationEnums.OptimizationError optError)
	{
		CLogger.Log(100, MODULE, "CpikOptimizationListener::onOptimizationError - "
				+ optError.toString());

		if (m_request != null) {
			// An unmapped error becomes its ordinal plus Integer.MIN_VALUE, which stays negative
			// for any ordinal and so never collides with the positive mapped codes; ordinal 3
			// gives -2147483645.
			Integer errorCode = s_optimizationErrorCodeMap.get(optError);
			if (errorCode == null) {
				// We don't map this one. Just use the CPIK code.
				errorCode = optError.ordinal() + Integer.MIN_VALUE;
			}
			m_request.optimizationError(errorCode);
		}

		OptimizationListener.unregisterListener(this);
		m_request = null;
	}

	@Override
	synchronized public void onOptimizationStopError(OptimizationEnums.OptimizationStopError stopError, short stopNumber)
	{
		CLogger.Log(300, MODULE, "CpikOptimizationListener::onOptimizationStopError - "
				+ stopError.toString() + " - " + stopNumber + " (" + stopError.ordinal() + ")");
		
		if (m_request != null) {
			Integer errorCode = s_stopErrorCodeMap.get(stopError);
			if (errorCode == null) {
				// We don't map this one. Just use the CPIK code.
				errorCode = stopError.ordinal() + Integer.MIN_VALUE;
			}
			// Stop errors pile up on the request; the run goes on until a result or error callback
			// arrives.
			m_request.addStopError(stopNumber, errorCode);
		}
		else {
			// A stop error that arrives after the request was dropped unregisters the listener
			// instead of being recorded.
			OptimizationListener.unregisterListener(this);
		}
	}

	@Override
	synchronized public void onOptimizationResult(short finalETA, double totalDistance,
			ArrayList optOutStops)
	{
		CLogger.Log(500, MODULE, "CpikOptimizationListener::onOptimizationResult - "
				+ finalETA + " - " + totalDistance);

		if (m_request != null) {
			m_request.optimizationComplete(finalETA, totalDistance, optOutStops);
		}

		// Important to release the reference to this object
		OptimizationListener.unregisterListener(this);
		m_request = null;
	}

	synchronized public void onUserCancel() {
		CLogger.Log(600, MODULE, "CpikOptimizationListener::onUserCancel()");
		OptimizationListener.unregisterListener(this);
		// The manager is stopped and code 5 from the OPT_CANCEL mapping is reported only while a
		// request is pending; cancelling after a terminal callback just unregisters.
		if (m_request != null) {
			OptimizationMgr.stop();
			m_request.optimizationError(s_optimizationErrorCodeMap.get(OptimizationEnums.OptimizationError.OPT_CANCEL));
			m_request = null;
		}
	}
}
