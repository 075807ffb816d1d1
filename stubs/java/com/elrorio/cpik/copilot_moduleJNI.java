// Stand-in for the navigation engine's native copilot module: the engine's running state, its map
// view, its settings, and the values of its C enums that the Java wrappers read.
package com.elrorio.cpik;
import android.view.View;

import com.elrorio.cpik.licensing.license_moduleJNI;

import java.util.HashMap;
import java.util.Map;

public final class copilot_moduleJNI {
  private static volatile boolean s_active;
  private static View s_view;
  private static boolean s_gpsEnabled;
  private static boolean s_cellularMapDownloads;
  private static final Map<String, Object> s_settings = new HashMap<String, Object>();

  private copilot_moduleJNI() {
  }

  /** Engine startup: licensing is set up, the engine becomes active, CopilotListeners hear of it, then LicenseListeners. */
  public static synchronized void Startup(View mapView) {
    if (s_active)
      return;
    s_view = mapView;
    license_moduleJNI.Startup();
    s_active = true;
    CopilotListener.sendStartup();
    license_moduleJNI.StartupComplete();
  }

  /** Engine shutdown: inactive again, CopilotListeners hear of it, licensing is torn down. */
  public static synchronized void Shutdown() {
    if (!s_active)
      return;
    s_active = false;
    s_gpsEnabled = false;
    s_view = null;
    CopilotListener.sendShutdown();
    license_moduleJNI.Shutdown();
  }

  public static boolean IsActive() {
    return s_active;
  }

  static View GetView() {
    return s_view;
  }

  static void EnableGPS() {
    if (!s_active)
      throw new CopilotException("CoPilot is not started");
    s_gpsEnabled = true;
  }

  static void SetCellularMapDownloads(boolean allow) {
    s_cellularMapDownloads = allow;
  }

  static void SetSetting(String name, Object value) {
    synchronized (s_settings) {
      s_settings.put(name, value);
    }
  }

  // HosErrors: numbered in declaration order from 0.
  public final static int HosErrors_Rest_Stop_Insertion_Skipped_get() { return 0; }
  public final static int HosErrors_Validation_In_Progress_get() { return 1; }
  public final static int HosErrors_Success_get() { return 2; }
  public final static int HosErrors_Generic_Failure_get() { return 3; }
  public final static int HosErrors_Trip_No_US_Stops_get() { return 4; }
  public final static int HosErrors_Trip_Not_Validated_get() { return 5; }
  public final static int HosErrors_Trip_Hub_Mode_On_get() { return 6; }
  public final static int HosErrors_Trip_Highway_Only_On_get() { return 7; }
  public final static int HosErrors_Trip_HOS_Disabled_get() { return 8; }
  public final static int HosErrors_Trip_Failed_To_Run_get() { return 9; }
  public final static int HosErrors_Rest_Stop_Insertion_Failed_get() { return 10; }
  public final static int HosErrors_Consec_Time_Above_Max_get() { return 11; }
  public final static int HosErrors_Drive_Time_Above_Max_get() { return 12; }
  public final static int HosErrors_OnDuty_Time_Above_Max_get() { return 13; }
  public final static int HosErrors_Consec_Time_Below_Min_get() { return 14; }
  public final static int HosErrors_Drive_Time_Below_Min_get() { return 15; }
  public final static int HosErrors_OnDuty_Time_Below_Min_get() { return 16; }
  public final static int HosErrors_OnDuty_Time_Week_Below_Min_get() { return 17; }
  public final static int HosErrors_OnDuty_Time_Week_Above_Max_get() { return 18; }
  public final static int HosErrors_Short_Break_Below_Min_get() { return 19; }
  public final static int HosErrors_Short_Break_Above_Max_get() { return 20; }
  public final static int HosErrors_Long_Break_Below_Min_get() { return 21; }
  public final static int HosErrors_Long_Break_Above_Max_get() { return 22; }
  public final static int HosErrors_Cycle_Reset_Below_Min_get() { return 23; }
  public final static int HosErrors_Cycle_Reset_Above_Max_get() { return 24; }
  public final static int HosErrors_Cycle_Array_Invalid_Length_get() { return 25; }
  public final static int HosErrors_Cycle_Start_Time_Invalid_get() { return 26; }
  public final static int HosErrors_Cycle_Exceeds_Weekly_Limit_get() { return 27; }
  public final static int HosErrors_Cycle_No_Gain_Remaining_get() { return 28; }
  public final static int HosErrors_Cycle_Time_Gain_Above_Max_get() { return 29; }
  public final static int HosErrors_Trip_No_Canada_Stops_get() { return 30; }
  public final static int HosErrors_Canada_OnDuty_Time_Above_Max_get() { return 31; }
  public final static int HosErrors_Canada_OnDuty_Time_Below_Min_get() { return 32; }
  public final static int HosErrors_Canada_Full_Day_Break_Needed_get() { return 33; }
  public final static int HosErrors_Trip_Arrival_Mode_On_get() { return 34; }
  public final static int HosErrors_Driver_Switch_Below_Min_get() { return 35; }
  public final static int HosErrors_Driver_Switch_Needed_get() { return 36; }
  public final static int HosErrors_Border_Cross_Wait_Above_Max_get() { return 37; }
  public final static int HosErrors_Trip_Above_Max_Dist_get() { return 38; }
  public final static int HosErrors_Trip_Above_Max_Stops_get() { return 39; }
  public final static int HosErrors_Canada_Cycle_Two_Day_Break_get() { return 40; }
  public final static int HosErrors_Time_Until_Full_Day_Break_Above_Max_get() { return 41; }
  public final static int HosErrors_Time_Until_Full_Day_Break_Below_Min_get() { return 42; }
  public final static int HosErrors_Exceeds_Max_On_Duty_Short_Haul_get() { return 43; }
  public final static int HosErrors_Exceeds_Max_Drive_Short_Haul_get() { return 44; }
  public final static int HosErrors_Exceeds_Max_Radius_Short_Haul_get() { return 45; }
  public final static int HosErrors_No_US_Stops_Short_Haul_get() { return 46; }
  public final static int HosErrors_Origin_And_Dest_Diff_Short_Haul_get() { return 47; }
  public final static int HosErrors_Primary_And_Alternate_Schedules_Same_Country_get() { return 48; }
  public final static int HosErrors_Region_Invalid_Hos_Schedule_get() { return 49; }
  public final static int HosErrors_Trip_Not_All_Stops_In_Europe_get() { return 50; }
  public final static int HosErrors_Driving_Time_Week_Above_Max_get() { return 51; }
  public final static int HosErrors_Window_OnDuty_Time_Above_Max_get() { return 52; }
  public final static int HosErrors_Consec_Drive_Time_Above_Max_get() { return 53; }
  public final static int HosErrors_Driving_Time_Fortnightly_Above_Max_get() { return 54; }
  public final static int HosErrors_Consec_Drive_Time_Above_Max_Split_Long_get() { return 55; }
  public final static int HosErrors_Consec_OnDuty_Time_Above_Max_Split_Long_get() { return 56; }
  public final static int HosErrors_Daily_Drive_Time_Above_Max_Split_Long_get() { return 57; }
  public final static int HosErrors_Daily_OnDuty_Time_Above_Max_Split_Long_get() { return 58; }
  public final static int HosErrors_Daily_OnOffDuty_Time_Above_Max_Split_Long_get() { return 59; }
  public final static int HosErrors_Daily_Time_Max_Above_Max_get() { return 60; }
  public final static int HosErrors_Weekly_Time_Max_Above_Max_get() { return 61; }
  public final static int HosErrors_Function_InValid_Region_get() { return 62; }
  public final static int HosErrors_Function_InValid_Clock_get() { return 63; }
  public final static int HosErrors_Possible_Infinite_Loop_get() { return 64; }
  public final static int HosErrors_Search_Window_Start_Time_Above_Max_get() { return 65; }
  public final static int HosErrors_Search_Window_Start_Time_Below_Min_get() { return 66; }
  public final static int HosErrors_Search_Window_End_Time_Above_Max_get() { return 67; }
  public final static int HosErrors_Search_Window_End_Time_Below_Min_get() { return 68; }
  public final static int HosErrors_Search_Window_Start_Time_Below_End_Time_get() { return 69; }
  public final static int HosErrors_Rest_Time_Taken_Below_Min_get() { return 70; }
  public final static int HosErrors_Break_Time_In_Day_Below_Min_get() { return 71; }
  public final static int HosErrors_Break_Time_In_Day_Above_Max_get() { return 72; }
  public final static int HosErrors_Break_Time_In_Week_Below_Min_get() { return 73; }

  // TruckValueBits: None is 0, each other one a bit of its own.
  public final static int TruckValueBits_None_get() { return 0; }
  public final static int TruckValueBits_UnitType_get() { return 1 << 0; }
  public final static int TruckValueBits_TruckSpeedUnitType_get() { return 1 << 1; }
  public final static int TruckValueBits_Reserved2_get() { return 1 << 2; }
  public final static int TruckValueBits_Reserved3_get() { return 1 << 3; }
  public final static int TruckValueBits_Reserved4_get() { return 1 << 4; }
  public final static int TruckValueBits_Reserved5_get() { return 1 << 5; }
  public final static int TruckValueBits_Reserved6_get() { return 1 << 6; }
  public final static int TruckValueBits_Reserved7_get() { return 1 << 7; }

  public final static int eHOSClocks_eConsecutiveOffDutyTime_get() { return 0; }
  public final static int eHOSSecondaryClocks_eDrivingInDaySecondary_get() { return 0; }
}
