// Stand-in for the navigation engine's native licence module: its licensing managers and a licence
// server that refuses every key (nothing is ever activated, the base key included).
package com.elrorio.cpik.licensing;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SWIG's intermediary JNI class declares its methods native and leaves the work to the C++
 * library. In this stub every method is plain Java, and a "pointer" is only a key from the
 * s_nextPointer counter into s_managers or s_callbacks. So mgr throws IllegalStateException for a
 * pointer that was never made or has already been deleted.
 */
public final class license_moduleJNI {
  private static final AtomicLong s_nextPointer = new AtomicLong(0x1000);
  private static final Map<Long, NativeLicensingMgr> s_managers = new ConcurrentHashMap<Long, NativeLicensingMgr>();
  private static final Map<Long, SwigCallbackMgrLicense> s_callbacks = new ConcurrentHashMap<Long, SwigCallbackMgrLicense>();
  // The engine's own licensing manager and the Java callback object LicenseMgr gave it.
  private static long s_engineMgr;
  private static long s_engineCallback;

  private static final class NativeLicensingMgr {
    final Set<LicensingMgrNative> registered = ConcurrentHashMap.newKeySet();
    volatile boolean sendOnStartup = true;
    volatile SwigLicMgtInfo credentials;
  }

  private license_moduleJNI() {
  }

  static long newPointer() {
    return s_nextPointer.getAndIncrement();
  }

  static long registerCallback(SwigCallbackMgrLicense callback) {
    long ptr = newPointer();
    s_callbacks.put(ptr, callback);
    return ptr;
  }

  private static NativeLicensingMgr mgr(long ptr) {
    NativeLicensingMgr mgr = s_managers.get(ptr);
    if (mgr == null)
      throw new IllegalStateException("No licensing manager at " + ptr);
    return mgr;
  }

  /** Engine startup: makes the engine's licensing manager and hands it to LicenseMgr, as the native side does. */
  public static synchronized void Startup() {
    s_engineMgr = new_LicensingMgrNative();
    try {
      Method init = LicenseMgr.class.getDeclaredMethod("initializeJavaPointers", long.class);
      init.setAccessible(true);
      s_engineCallback = (Long) init.invoke(null, s_engineMgr);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("LicenseMgr could not be initialized", e);
    }
  }

  /** Engine startup complete: licensing is ready, unless the manager was told not to say so on startup. */
  public static synchronized void StartupComplete() {
    NativeLicensingMgr mgr = s_managers.get(s_engineMgr);
    if (mgr != null && mgr.sendOnStartup)
      LicensingMgrNative_SendOnLicensingReadyCB(s_engineMgr, null);
  }

  public static synchronized void Shutdown() {
    s_callbacks.remove(s_engineCallback);
    delete_LicensingMgrNative(s_engineMgr);
    s_engineMgr = 0;
    s_engineCallback = 0;
  }

  public static long new_LicensingMgrNative() {
    long ptr = newPointer();
    s_managers.put(ptr, new NativeLicensingMgr());
    return ptr;
  }

  public static void delete_LicensingMgrNative(long ptr) {
    s_managers.remove(ptr);
  }

  public static void LicensingMgrNative_Register(long ptr, LicensingMgrNative self) {
    mgr(ptr).registered.add(self);
  }

  public static void LicensingMgrNative_Unregister(long ptr, LicensingMgrNative self) {
    mgr(ptr).registered.remove(self);
  }

  public static int LicensingMgrNative_ActivateLicense(long ptr, LicensingMgrNative self, String licenseKey, String otaKey) {
    mgr(ptr);
    if (licenseKey == null || licenseKey.isEmpty())
      return ELicensingActivationStatus.eLicActivationInvalidKey.swigValue();
    // The licence server refuses every key.
    return ELicensingActivationStatus.eLicActivationRefused.swigValue();
  }

  public static int LicensingMgrNative_DeactivateLicense__SWIG_0(long ptr, LicensingMgrNative self, String otaKey) {
    mgr(ptr);
    return ELicensingActivationStatus.eLicActivationNotActivated.swigValue();
  }

  public static int LicensingMgrNative_DeactivateLicense__SWIG_1(long ptr, LicensingMgrNative self, String otaKey, String regGUID) {
    mgr(ptr);
    if (otaKey == null || otaKey.isEmpty())
      return ELicensingActivationStatus.eLicActivationInvalidKey.swigValue();
    // Nothing was ever activated, so there is nothing to deactivate.
    return ELicensingActivationStatus.eLicActivationNotActivated.swigValue();
  }

  public static boolean LicensingMgrNative_IsBaseKeyActivated(long ptr, LicensingMgrNative self) {
    mgr(ptr);
    return false;
  }

  public static int LicensingMgrNative_GetDaysRemainingOnFeature(long ptr, LicensingMgrNative self, int featureBit) {
    mgr(ptr);
    return 0;
  }

  public static int LicensingMgrNative_GetFeatureStatus(long ptr, LicensingMgrNative self, int featureBit) {
    mgr(ptr);
    return EFeatureStatus.eFeatureNotLicensed.swigValue();
  }

  public static int LicensingMgrNative_GetLicenseStatusByKey(long ptr, LicensingMgrNative self, String licKey) {
    mgr(ptr);
    if (licKey == null || licKey.isEmpty())
      return ELicenseStatus.eLicStatusInvalidKey.swigValue();
    return ELicenseStatus.eLicStatusNotActivated.swigValue();
  }

  // Replies from the licence server, in-app purchases: the refusing server sends none, so there is nothing to apply.
  public static void LicensingMgrNative_DoCallback__SWIG_0(long ptr, LicensingMgrNative self, long amsActivationResponse) {
    mgr(ptr);
  }

  public static void LicensingMgrNative_DoCallback__SWIG_1(long ptr, LicensingMgrNative self, long licenseActionData) {
    mgr(ptr);
  }

  public static void LicensingMgrNative_DoCallback__SWIG_2(long ptr, LicensingMgrNative self, long iapData) {
    mgr(ptr);
  }

  public static void LicensingMgrNative_CacheNewCredentials(long ptr, LicensingMgrNative self, long credsPtr, SwigLicMgtInfo creds) {
    mgr(ptr).credentials = creds;
  }

  public static void LicensingMgrNative_SendOnLicensingReadyCB(long ptr, LicensingMgrNative self) {
    mgr(ptr);
    SwigCallbackMgrLicense callback = s_callbacks.get(s_engineCallback);
    if (callback != null)
      callback.OnLicensingReady();
  }

  public static void LicensingMgrNative_SetOnCPStartupSend(long ptr, LicensingMgrNative self, boolean onStartup) {
    mgr(ptr).sendOnStartup = onStartup;
  }
}
