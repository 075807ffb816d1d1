package com.elrorio.cpik.licensing;

import com.elrorio.cpik.CopilotMgr;

import java.lang.reflect.Method;

/**
 * Interface to a {@link CopilotMgr}.  The LicenseMgr is used to give any
 * necessary information about all {@link License}s on the device, as well as
 * setting and initializing them if needed.
 * 
 *
 */
public class LicenseMgr 
{
	/**
	 * Pass in a pointer to the native licensing mgr to the Java setter/getter
	 * function.  The native licensing mgr will be set as well as an object to
	 * receive callbacks when the activation status of a license changes.
	 * A cPointer to the callback object is returned.
	 * 
	 * @param nativeLicMgr Pointer to the native licensing mgr.
	 * 
	 * @return cPointer to the callback object
	 */
	private static long initializeJavaPointers (long nativeLicMgr)
	{		
		//Set up the the native licensing mgr
		LicenseMgr.nativeLicMgr = new LicensingMgrNative(nativeLicMgr, false);
		
		//Register the callback object
		licenseCBSender = new LicenseCBSender();
		
		// LicenseCBSender must be usable as a SwigCallbackMgrLicense for getCPtr. Holding it in a
		// static field keeps it reachable after this method returns, while the returned pointer is
		// still in use.
		long lscbPtr = SwigCallbackMgrLicense.getCPtr(licenseCBSender);
		
		// The caller receives the raw native address of the callback object. Zero would mean the
		// sender had no native peer.
		return lscbPtr;
	}
	
	/**
	 * Getter for the native licensing manager object
	 * 
	 * @return The native licensing manager object
	 */
	protected static LicensingMgrNative getNativeLicMgr()
	{
		// Null until initializeJavaPointers has run, so every caller below needs that call to have
		// happened first.
		return nativeLicMgr;
	}
	
	//Wrapper around the native licensing mgr (does not own the native memory)
	private static LicensingMgrNative	nativeLicMgr;
	
	//Variable to receive native licensing callbacks
	private static LicenseCBSender licenseCBSender;
	
	/**
	 * Package-private LicenseMgr constructor.
	 */
	LicenseMgr ()
	{
		
	}
	
	/**
	 * Caches the new network credentials in the native licensing manager.
	 * 
	 * @param newCreds New credentials for the license mgr to use
	 */
	public static void updateCreds(LicenseMgtInfo newCreds)
	{
		//Create the new credentials object
		SwigLicMgtInfo creds = new SwigLicMgtInfo();
		
		//Use reflection to set the credential fields
		try
		{
			// If any lookup or invoke throws, the setters already invoked keep their values and
			// the rest stay unset. The order of the invokes therefore decides which fields
			// survive.
			Class<?> swigLicCreds = Class.forName("com.elrorio.cpik.licensing.SwigLicMgtInfo");
			Method setAssetID = swigLicCreds.getMethod("setM_szAssetID", String.class);
			Method setCompanyID = swigLicCreds.getMethod("setM_szCompanyID", String.class);
			Method setExtAccountID = swigLicCreds.getMethod("setM_szExternalAccountID", String.class);
			Method setPartnerID = swigLicCreds.getMethod("setM_szPartnerID", String.class);
			Method setAPIKey = swigLicCreds.getMethod("setM_szAPIKey", String.class);
			
			setAssetID.invoke(creds, newCreds.getAssetID());
			setCompanyID.invoke(creds, newCreds.getCompanyID());
			setExtAccountID.invoke(creds, newCreds.getExternalAccountID());
			setPartnerID.invoke(creds, newCreds.getPartnerID());
			setAPIKey.invoke(creds, newCreds.getAPIKey());
		}
		catch(Exception e)
		{
			//Failures are ignored; whatever was set is still cached
		}
		
		// This runs even after a reflection failure, so a partly filled credentials object can be
		// cached.
		getNativeLicMgr().CacheNewCredentials(creds);
	}
	
	/**
	 * Activates a license on the device.  This is accomplished using a {@link License}
	 * object.  The function will return a {@link LicenseActivationResponse} that will
	 * tell the app the result of the licensing request.
	 * 
	 * @param key The {@link License} to be activated on the device
	 * 
	 * @return A {@link LicenseActivationResponse} representation of the licensing request
	 */
	public static LicenseActivationResponse activateLicense(License key)
	{
		//If CoPilot is not running, send an error
		if(!CopilotMgr.isActive())
		{
			// The CoPilot check comes before the null check. A null key with CoPilot stopped
			// reports this result, not an invalid key.
			return LicenseActivationResponse.FAILED_COPILOT_NOT_STARTED;
		}
		//A null license is invalid
		if(key == null)
		{
			return LicenseActivationResponse.FAILED_INVALID_LICENSE_KEY;
		}
		
		// With no token, null is passed as the native second argument.
		return LicenseActivationResponse.getActivationResponse
		(
			getNativeLicMgr().ActivateLicense(key.getLicenseKey(), null)
		);
	}
	
	/**
	 * Activates a license on the device. This is accomplished using a {@link License}
	 * object.  The function will return a {@link LicenseActivationResponse} that will
	 * tell the app the result of the licensing request.
	 * 
	 * This overload passes an additional string along with the license key
	 * in the native activation request.
	 * 
	 * @param key The {@link License} to be activated on the device
	 * @param deviceAuthToken The additional value passed in the activation request
	 * 
	 * @return A {@link LicenseActivationResponse} representation of the licensing request
	 */
	public static LicenseActivationResponse activateLicense(License key, String deviceAuthToken)
	{
		//If CoPilot is not running, send an error
		if(!CopilotMgr.isActive())
		{
			return LicenseActivationResponse.FAILED_COPILOT_NOT_STARTED;
		}
		//A null license is invalid
		if(key == null)
		{
			return LicenseActivationResponse.FAILED_INVALID_LICENSE_KEY;
		}
		
		// A null deviceAuthToken here behaves the same as the one-argument overload.
		return LicenseActivationResponse.getActivationResponse
		(
			getNativeLicMgr().ActivateLicense(key.getLicenseKey(), deviceAuthToken)
		);
	}
	
	/**
	 * Deactivates a license from the device.  This is accomplished using the
	 * license key assigned to the {@link License}.  The function will return
	 * a {@link LicenseActivationResponse} that will describe the result of the 
	 * licensing request.
	 * 
	 * @param key The license to be deactivated from the device
	 * 
	 * @return A {@link LicenseActivationResponse} representation of the licensing request
	 */
	public static LicenseActivationResponse deactivateLicense(License key)
	{
		//If CoPilot is not running, send an error
		if(!CopilotMgr.isActive())
		{
			return LicenseActivationResponse.FAILED_COPILOT_NOT_STARTED;
		}
		//A null license is invalid
		if(key == null)
		{
			return LicenseActivationResponse.FAILED_INVALID_LICENSE_KEY;
		}
		
		// The two-argument native call is used here, with the license key first and null second.
		return LicenseActivationResponse.getActivationResponse
		(
			getNativeLicMgr().DeactivateLicense(key.getLicenseKey(), null)
		);
	}
	
	/**
	 * Returns the activation status of the license key assigned to the license.
	 * The status is denoted by a {@link LicenseStatus}.  An invalid license will
	 * return negative results.
	 * 
	 * @param key The {@link License} to get the status of
	 * 
	 * @return A {@link LicenseStatus} representation of the license
	 */
	public static LicenseStatus getLicenseStatus(License key)
	{
		//If CoPilot is not running, send an error
		if(!CopilotMgr.isActive())
		{
			return LicenseStatus.FAILED_COPILOT_NOT_STARTED;
		}
		//A null license is invalid
		if(key == null)
		{
			return LicenseStatus.FAILED_INVALID_LICENSE_KEY;
		}
		
		// The native status enum is mapped to the public LicenseStatus.
		return LicenseStatus.getLicenseStatus(getNativeLicMgr().GetLicenseStatusByKey(key.getLicenseKey()));
	}
	
	/**
	 * Returns true or false according to the presence of an activated base
	 * license.
	 * 
	 * @return True if an activated base license exists
	 */
	public static boolean isLicensingReady()
	{
		//If CoPilot is not running, licensing is not ready
		if(!CopilotMgr.isActive())
		{
			// This returns false rather than throwing, so it can be polled before startup.
			return false;
		}

		return getNativeLicMgr().IsBaseKeyActivated();
	}
	
	/**
	 * Returns the number of days remaining on a licensed feature.
	 * 
	 * @param feature The {@link LicenseFeature} to get the # days remaining of 
	 * 
	 * @return The number of days remaining, as reported by the native licensing manager
	 */
	public static int getDaysOfFeatureRemaining(LicenseFeature feature)
	{
		// There is no CoPilot or null check here. A null feature throws NullPointerException, as
		// does calling this before initializeJavaPointers.
		return getNativeLicMgr().GetDaysRemainingOnFeature(feature.getValue());
	}
	
	/**
	 * Returns the status of a licensed feature.  
	 * 
	 * @param feature The {@link LicenseFeature} feature to get the status of
	 * @return The calculated status
	 */
	public static FeatureStatus getFeatureStatus(LicenseFeature feature)
	{
		// This has the same preconditions as getDaysOfFeatureRemaining: a non-null feature and an
		// initialized native manager.
		return FeatureStatus.getFeatureStatus(getNativeLicMgr().GetFeatureStatus(feature.getValue()));
	}
}
