/*
 * Wraps a native licensing manager held as a raw pointer: each instance method forwards to
 * license_moduleJNI with that pointer and this object, and enum-typed results are rebuilt from
 * native ints via swigToEnum. The swigCMemOwn flag decides whether delete frees the native object.
 * The public constructor allocates and owns one, while the protected constructor can wrap an
 * existing pointer without owning it.
 */
package com.elrorio.cpik.licensing;

public class LicensingMgrNative {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * With cMemoryOwn false, delete only zeroes the pointer and never frees the native memory.
   */
  protected LicensingMgrNative(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper yields 0, so callers get a zero pointer instead of a NullPointerException.
   */
  protected static long getCPtr(LicensingMgrNative obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * The owned flag is cleared before the native free, and the pointer is zeroed afterwards, so a
   * second call, or the finalizer after an explicit delete, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        license_moduleJNI.delete_LicensingMgrNative(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Allocates a new native manager and takes ownership of it, so delete or finalization frees it.
   */
  public LicensingMgrNative() {
    this(license_moduleJNI.new_LicensingMgrNative(), true);
  }

  public void Register() {
    license_moduleJNI.LicensingMgrNative_Register(swigCPtr, this);
  }

  public void Unregister() {
    license_moduleJNI.LicensingMgrNative_Unregister(swigCPtr, this);
  }

  public ELicensingActivationStatus ActivateLicense(String licenseKey, String otaKey) {
    return ELicensingActivationStatus.swigToEnum(license_moduleJNI.LicensingMgrNative_ActivateLicense(swigCPtr, this, licenseKey, otaKey));
  }

  public ELicensingActivationStatus DeactivateLicense(String otaKey) {
    return ELicensingActivationStatus.swigToEnum(license_moduleJNI.LicensingMgrNative_DeactivateLicense__SWIG_0(swigCPtr, this, otaKey));
  }

  /**
   * The two overloads go to separate JNI entry points, distinguished by their SWIG suffixes.
   */
  public ELicensingActivationStatus DeactivateLicense(String otaKey, String regGUID) {
    return ELicensingActivationStatus.swigToEnum(license_moduleJNI.LicensingMgrNative_DeactivateLicense__SWIG_1(swigCPtr, this, otaKey, regGUID));
  }

  public boolean IsBaseKeyActivated() {
    return license_moduleJNI.LicensingMgrNative_IsBaseKeyActivated(swigCPtr, this);
  }

  /**
   * The enum argument is passed as its int swigValue, so a null featureBit throws
   * NullPointerException before the native call.
   */
  public int GetDaysRemainingOnFeature(ELicenseFeatureBit featureBit) {
    return license_moduleJNI.LicensingMgrNative_GetDaysRemainingOnFeature(swigCPtr, this, featureBit.swigValue());
  }

  public EFeatureStatus GetFeatureStatus(ELicenseFeatureBit featureBit) {
    return EFeatureStatus.swigToEnum(license_moduleJNI.LicensingMgrNative_GetFeatureStatus(swigCPtr, this, featureBit.swigValue()));
  }

  public ELicenseStatus GetLicenseStatusByKey(String licKey) {
    return ELicenseStatus.swigToEnum(license_moduleJNI.LicensingMgrNative_GetLicenseStatusByKey(swigCPtr, this, licKey));
  }

  public void DoCallback(SWIGTYPE_p_AMSActivationResponse amsActivationResponse) {
    license_moduleJNI.LicensingMgrNative_DoCallback__SWIG_0(swigCPtr, this, SWIGTYPE_p_AMSActivationResponse.getCPtr(amsActivationResponse));
  }

  public void DoCallback(SWIGTYPE_p_LicenseActionData licenseActionData) {
    license_moduleJNI.LicensingMgrNative_DoCallback__SWIG_1(swigCPtr, this, SWIGTYPE_p_LicenseActionData.getCPtr(licenseActionData));
  }

  public void DoCallback(SWIGTYPE_p_InAppPurchaseData iapData) {
    license_moduleJNI.LicensingMgrNative_DoCallback__SWIG_2(swigCPtr, this, SWIGTYPE_p_InAppPurchaseData.getCPtr(iapData));
  }

  /**
   * Both the native pointer of the credentials and the Java object itself are passed, so the
   * object stays reachable for the whole native call.
   */
  public void CacheNewCredentials(SwigLicMgtInfo licensingCreds) {
    license_moduleJNI.LicensingMgrNative_CacheNewCredentials(swigCPtr, this, SwigLicMgtInfo.getCPtr(licensingCreds), licensingCreds);
  }

  public void SendOnLicensingReadyCB() {
    license_moduleJNI.LicensingMgrNative_SendOnLicensingReadyCB(swigCPtr, this);
  }

  public void SetOnCPStartupSend(boolean onStartup) {
    license_moduleJNI.LicensingMgrNative_SetOnCPStartupSend(swigCPtr, this, onStartup);
  }

}
