/*
 * Maps integer status codes from license_moduleJNI to named Java objects, one per result of the
 * HOS checks: success, trip rejections, time, break and cycle limit violations, and search-window
 * errors. It uses the typesafe enum pattern. Each constant is built once during class
 * initialization by asking license_moduleJNI for its int value. The constants are then gathered
 * into the swigValues table in declaration order. Callers turn a raw int into a constant with
 * swigToEnum and get the int back with swigValue(), while toString yields the constant's name. The
 * table and the swigNext counter are written only by the static initializers and the private
 * constructors they call.
 */
package com.elrorio.cpik.licensing;

/**
 * The class is final and its constructors are private, so the constants below are the only
 * instances. Because equals is inherited from Object, comparing two values with == or equals tests
 * identity.
 */
final class HosErrors {
  /**
   * Each initializer calls a getter on license_moduleJNI once, when the class is first
   * initialized. If any getter throws, initialization fails with ExceptionInInitializerError and
   * the class cannot be used afterwards. The two-argument constructor also moves swigNext to one
   * past the fetched value.
   */
  public static final HosErrors Rest_Stop_Insertion_Skipped = new HosErrors("Rest_Stop_Insertion_Skipped", license_moduleJNI.HosErrors_Rest_Stop_Insertion_Skipped_get());
  public static final HosErrors Validation_In_Progress = new HosErrors("Validation_In_Progress", license_moduleJNI.HosErrors_Validation_In_Progress_get());
  /**
   * Declaration order need not match numeric order, since every value comes from
   * license_moduleJNI. The swigValues table repeats this same order, and that order is what the
   * index fast path in swigToEnum relies on.
   */
  public static final HosErrors Success = new HosErrors("Success", license_moduleJNI.HosErrors_Success_get());
  public static final HosErrors Generic_Failure = new HosErrors("Generic_Failure", license_moduleJNI.HosErrors_Generic_Failure_get());
  public static final HosErrors Trip_No_US_Stops = new HosErrors("Trip_No_US_Stops", license_moduleJNI.HosErrors_Trip_No_US_Stops_get());
  public static final HosErrors Trip_Not_Validated = new HosErrors("Trip_Not_Validated", license_moduleJNI.HosErrors_Trip_Not_Validated_get());
  public static final HosErrors Trip_Hub_Mode_On = new HosErrors("Trip_Hub_Mode_On", license_moduleJNI.HosErrors_Trip_Hub_Mode_On_get());
  public static final HosErrors Trip_Highway_Only_On = new HosErrors("Trip_Highway_Only_On", license_moduleJNI.HosErrors_Trip_Highway_Only_On_get());
  public static final HosErrors Trip_HOS_Disabled = new HosErrors("Trip_HOS_Disabled", license_moduleJNI.HosErrors_Trip_HOS_Disabled_get());
  public static final HosErrors Trip_Failed_To_Run = new HosErrors("Trip_Failed_To_Run", license_moduleJNI.HosErrors_Trip_Failed_To_Run_get());
  public static final HosErrors Rest_Stop_Insertion_Failed = new HosErrors("Rest_Stop_Insertion_Failed", license_moduleJNI.HosErrors_Rest_Stop_Insertion_Failed_get());
  public static final HosErrors Consec_Time_Above_Max = new HosErrors("Consec_Time_Above_Max", license_moduleJNI.HosErrors_Consec_Time_Above_Max_get());
  public static final HosErrors Drive_Time_Above_Max = new HosErrors("Drive_Time_Above_Max", license_moduleJNI.HosErrors_Drive_Time_Above_Max_get());
  public static final HosErrors OnDuty_Time_Above_Max = new HosErrors("OnDuty_Time_Above_Max", license_moduleJNI.HosErrors_OnDuty_Time_Above_Max_get());
  public static final HosErrors Consec_Time_Below_Min = new HosErrors("Consec_Time_Below_Min", license_moduleJNI.HosErrors_Consec_Time_Below_Min_get());
  public static final HosErrors Drive_Time_Below_Min = new HosErrors("Drive_Time_Below_Min", license_moduleJNI.HosErrors_Drive_Time_Below_Min_get());
  public static final HosErrors OnDuty_Time_Below_Min = new HosErrors("OnDuty_Time_Below_Min", license_moduleJNI.HosErrors_OnDuty_Time_Below_Min_get());
  public static final HosErrors OnDuty_Time_Week_Below_Min = new HosErrors("OnDuty_Time_Week_Below_Min", license_moduleJNI.HosErrors_OnDuty_Time_Week_Below_Min_get());
  public static final HosErrors OnDuty_Time_Week_Above_Max = new HosErrors("OnDuty_Time_Week_Above_Max", license_moduleJNI.HosErrors_OnDuty_Time_Week_Above_Max_get());
  public static final HosErrors Short_Break_Below_Min = new HosErrors("Short_Break_Below_Min", license_moduleJNI.HosErrors_Short_Break_Below_Min_get());
  public static final HosErrors Short_Break_Above_Max = new HosErrors("Short_Break_Above_Max", license_moduleJNI.HosErrors_Short_Break_Above_Max_get());
  public static final HosErrors Long_Break_Below_Min = new HosErrors("Long_Break_Below_Min", license_moduleJNI.HosErrors_Long_Break_Below_Min_get());
  public static final HosErrors Long_Break_Above_Max = new HosErrors("Long_Break_Above_Max", license_moduleJNI.HosErrors_Long_Break_Above_Max_get());
  public static final HosErrors Cycle_Reset_Below_Min = new HosErrors("Cycle_Reset_Below_Min", license_moduleJNI.HosErrors_Cycle_Reset_Below_Min_get());
  public static final HosErrors Cycle_Reset_Above_Max = new HosErrors("Cycle_Reset_Above_Max", license_moduleJNI.HosErrors_Cycle_Reset_Above_Max_get());
  public static final HosErrors Cycle_Array_Invalid_Length = new HosErrors("Cycle_Array_Invalid_Length", license_moduleJNI.HosErrors_Cycle_Array_Invalid_Length_get());
  public static final HosErrors Cycle_Start_Time_Invalid = new HosErrors("Cycle_Start_Time_Invalid", license_moduleJNI.HosErrors_Cycle_Start_Time_Invalid_get());
  public static final HosErrors Cycle_Exceeds_Weekly_Limit = new HosErrors("Cycle_Exceeds_Weekly_Limit", license_moduleJNI.HosErrors_Cycle_Exceeds_Weekly_Limit_get());
  public static final HosErrors Cycle_No_Gain_Remaining = new HosErrors("Cycle_No_Gain_Remaining", license_moduleJNI.HosErrors_Cycle_No_Gain_Remaining_get());
  public static final HosErrors Cycle_Time_Gain_Above_Max = new HosErrors("Cycle_Time_Gain_Above_Max", license_moduleJNI.HosErrors_Cycle_Time_Gain_Above_Max_get());
  public static final HosErrors Trip_No_Canada_Stops = new HosErrors("Trip_No_Canada_Stops", license_moduleJNI.HosErrors_Trip_No_Canada_Stops_get());
  public static final HosErrors Canada_OnDuty_Time_Above_Max = new HosErrors("Canada_OnDuty_Time_Above_Max", license_moduleJNI.HosErrors_Canada_OnDuty_Time_Above_Max_get());
  public static final HosErrors Canada_OnDuty_Time_Below_Min = new HosErrors("Canada_OnDuty_Time_Below_Min", license_moduleJNI.HosErrors_Canada_OnDuty_Time_Below_Min_get());
  public static final HosErrors Canada_Full_Day_Break_Needed = new HosErrors("Canada_Full_Day_Break_Needed", license_moduleJNI.HosErrors_Canada_Full_Day_Break_Needed_get());
  public static final HosErrors Trip_Arrival_Mode_On = new HosErrors("Trip_Arrival_Mode_On", license_moduleJNI.HosErrors_Trip_Arrival_Mode_On_get());
  public static final HosErrors Driver_Switch_Below_Min = new HosErrors("Driver_Switch_Below_Min", license_moduleJNI.HosErrors_Driver_Switch_Below_Min_get());
  public static final HosErrors Driver_Switch_Needed = new HosErrors("Driver_Switch_Needed", license_moduleJNI.HosErrors_Driver_Switch_Needed_get());
  public static final HosErrors Border_Cross_Wait_Above_Max = new HosErrors("Border_Cross_Wait_Above_Max", license_moduleJNI.HosErrors_Border_Cross_Wait_Above_Max_get());
  public static final HosErrors Trip_Above_Max_Dist = new HosErrors("Trip_Above_Max_Dist", license_moduleJNI.HosErrors_Trip_Above_Max_Dist_get());
  public static final HosErrors Trip_Above_Max_Stops = new HosErrors("Trip_Above_Max_Stops", license_moduleJNI.HosErrors_Trip_Above_Max_Stops_get());
  public static final HosErrors Canada_Cycle_Two_Day_Break = new HosErrors("Canada_Cycle_Two_Day_Break", license_moduleJNI.HosErrors_Canada_Cycle_Two_Day_Break_get());
  public static final HosErrors Time_Until_Full_Day_Break_Above_Max = new HosErrors("Time_Until_Full_Day_Break_Above_Max", license_moduleJNI.HosErrors_Time_Until_Full_Day_Break_Above_Max_get());
  public static final HosErrors Time_Until_Full_Day_Break_Below_Min = new HosErrors("Time_Until_Full_Day_Break_Below_Min", license_moduleJNI.HosErrors_Time_Until_Full_Day_Break_Below_Min_get());
  public static final HosErrors Exceeds_Max_On_Duty_Short_Haul = new HosErrors("Exceeds_Max_On_Duty_Short_Haul", license_moduleJNI.HosErrors_Exceeds_Max_On_Duty_Short_Haul_get());
  public static final HosErrors Exceeds_Max_Drive_Short_Haul = new HosErrors("Exceeds_Max_Drive_Short_Haul", license_moduleJNI.HosErrors_Exceeds_Max_Drive_Short_Haul_get());
  public static final HosErrors Exceeds_Max_Radius_Short_Haul = new HosErrors("Exceeds_Max_Radius_Short_Haul", license_moduleJNI.HosErrors_Exceeds_Max_Radius_Short_Haul_get());
  public static final HosErrors No_US_Stops_Short_Haul = new HosErrors("No_US_Stops_Short_Haul", license_moduleJNI.HosErrors_No_US_Stops_Short_Haul_get());
  public static final HosErrors Origin_And_Dest_Diff_Short_Haul = new HosErrors("Origin_And_Dest_Diff_Short_Haul", license_moduleJNI.HosErrors_Origin_And_Dest_Diff_Short_Haul_get());
  public static final HosErrors Primary_And_Alternate_Schedules_Same_Country = new HosErrors("Primary_And_Alternate_Schedules_Same_Country", license_moduleJNI.HosErrors_Primary_And_Alternate_Schedules_Same_Country_get());
  public static final HosErrors Region_Invalid_Hos_Schedule = new HosErrors("Region_Invalid_Hos_Schedule", license_moduleJNI.HosErrors_Region_Invalid_Hos_Schedule_get());
  public static final HosErrors Trip_Not_All_Stops_In_Europe = new HosErrors("Trip_Not_All_Stops_In_Europe", license_moduleJNI.HosErrors_Trip_Not_All_Stops_In_Europe_get());
  public static final HosErrors Driving_Time_Week_Above_Max = new HosErrors("Driving_Time_Week_Above_Max", license_moduleJNI.HosErrors_Driving_Time_Week_Above_Max_get());
  public static final HosErrors Window_OnDuty_Time_Above_Max = new HosErrors("Window_OnDuty_Time_Above_Max", license_moduleJNI.HosErrors_Window_OnDuty_Time_Above_Max_get());
  public static final HosErrors Consec_Drive_Time_Above_Max = new HosErrors("Consec_Drive_Time_Above_Max", license_moduleJNI.HosErrors_Consec_Drive_Time_Above_Max_get());
  public static final HosErrors Driving_Time_Fortnightly_Above_Max = new HosErrors("Driving_Time_Fortnightly_Above_Max", license_moduleJNI.HosErrors_Driving_Time_Fortnightly_Above_Max_get());
  public static final HosErrors Consec_Drive_Time_Above_Max_Split_Long = new HosErrors("Consec_Drive_Time_Above_Max_Split_Long", license_moduleJNI.HosErrors_Consec_Drive_Time_Above_Max_Split_Long_get());
  public static final HosErrors Consec_OnDuty_Time_Above_Max_Split_Long = new HosErrors("Consec_OnDuty_Time_Above_Max_Split_Long", license_moduleJNI.HosErrors_Consec_OnDuty_Time_Above_Max_Split_Long_get());
  public static final HosErrors Daily_Drive_Time_Above_Max_Split_Long = new HosErrors("Daily_Drive_Time_Above_Max_Split_Long", license_moduleJNI.HosErrors_Daily_Drive_Time_Above_Max_Split_Long_get());
  public static final HosErrors Daily_OnDuty_Time_Above_Max_Split_Long = new HosErrors("Daily_OnDuty_Time_Above_Max_Split_Long", license_moduleJNI.HosErrors_Daily_OnDuty_Time_Above_Max_Split_Long_get());
  public static final HosErrors Daily_OnOffDuty_Time_Above_Max_Split_Long = new HosErrors("Daily_OnOffDuty_Time_Above_Max_Split_Long", license_moduleJNI.HosErrors_Daily_OnOffDuty_Time_Above_Max_Split_Long_get());
  public static final HosErrors Daily_Time_Max_Above_Max = new HosErrors("Daily_Time_Max_Above_Max", license_moduleJNI.HosErrors_Daily_Time_Max_Above_Max_get());
  public static final HosErrors Weekly_Time_Max_Above_Max = new HosErrors("Weekly_Time_Max_Above_Max", license_moduleJNI.HosErrors_Weekly_Time_Max_Above_Max_get());
  public static final HosErrors Function_InValid_Region = new HosErrors("Function_InValid_Region", license_moduleJNI.HosErrors_Function_InValid_Region_get());
  public static final HosErrors Function_InValid_Clock = new HosErrors("Function_InValid_Clock", license_moduleJNI.HosErrors_Function_InValid_Clock_get());
  public static final HosErrors Possible_Infinite_Loop = new HosErrors("Possible_Infinite_Loop", license_moduleJNI.HosErrors_Possible_Infinite_Loop_get());
  public static final HosErrors Search_Window_Start_Time_Above_Max = new HosErrors("Search_Window_Start_Time_Above_Max", license_moduleJNI.HosErrors_Search_Window_Start_Time_Above_Max_get());
  public static final HosErrors Search_Window_Start_Time_Below_Min = new HosErrors("Search_Window_Start_Time_Below_Min", license_moduleJNI.HosErrors_Search_Window_Start_Time_Below_Min_get());
  public static final HosErrors Search_Window_End_Time_Above_Max = new HosErrors("Search_Window_End_Time_Above_Max", license_moduleJNI.HosErrors_Search_Window_End_Time_Above_Max_get());
  public static final HosErrors Search_Window_End_Time_Below_Min = new HosErrors("Search_Window_End_Time_Below_Min", license_moduleJNI.HosErrors_Search_Window_End_Time_Below_Min_get());
  public static final HosErrors Search_Window_Start_Time_Below_End_Time = new HosErrors("Search_Window_Start_Time_Below_End_Time", license_moduleJNI.HosErrors_Search_Window_Start_Time_Below_End_Time_get());
  public static final HosErrors Rest_Time_Taken_Below_Min = new HosErrors("Rest_Time_Taken_Below_Min", license_moduleJNI.HosErrors_Rest_Time_Taken_Below_Min_get());
  public static final HosErrors Break_Time_In_Day_Below_Min = new HosErrors("Break_Time_In_Day_Below_Min", license_moduleJNI.HosErrors_Break_Time_In_Day_Below_Min_get());
  public static final HosErrors Break_Time_In_Day_Above_Max = new HosErrors("Break_Time_In_Day_Above_Max", license_moduleJNI.HosErrors_Break_Time_In_Day_Above_Max_get());
  /**
   * A new constant must also be appended to swigValues, or swigToEnum will never return it.
   * Appending at the end leaves the positions of the existing entries unchanged, so their
   * fast-path hits still work.
   */
  public static final HosErrors Break_Time_In_Week_Below_Min = new HosErrors("Break_Time_In_Week_Below_Min", license_moduleJNI.HosErrors_Break_Time_In_Week_Below_Min_get());

  /**
   * Returns the raw int fetched from license_moduleJNI at construction. swigToEnum(x.swigValue())
   * gives back x whenever no earlier constant in swigValues carries the same value.
   */
  public final int swigValue() {
    return swigValue;
  }

  /**
   * Returns the name string passed at construction. For every constant here it is spelled exactly
   * like the field name, so Success prints as Success.
   */
  public String toString() {
    return swigName;
  }

  /**
   * Converts a raw int into its constant, trying a direct index before a linear search. An int
   * that no constant carries raises IllegalArgumentException instead of returning null.
   */
  public static HosErrors swigToEnum(int swigValue) {
    // Fast path when the value equals its index in the table
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // The slow path scans the whole table in declaration order and returns the first match. If two
    // constants ever carried the same value, the scan would return the earlier one, while the fast
    // path returns whichever sits at that index. Negative values, or values at or past the table
    // length, skip the fast path because the bounds tests short-circuit before the array read.
    // Example: value 5 first checks swigValues[5]; if that entry's value is not 5, this loop
    // compares every entry in turn.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // The message contains HosErrors.class, which prints as "class
    // com.elrorio.cpik.licensing.HosErrors", followed by the rejected int.
    throw new IllegalArgumentException("No enum " + HosErrors.class + " with value " + swigValue);
  }

  /**
   * Assigns the next sequential value from swigNext. A constant declared with this constructor
   * takes one more than the value of the constant declared just before it, because each
   * constructor leaves swigNext one past its own value.
   */
  private HosErrors(String swigName) {
    this.swigName = swigName;
    // The post-increment reads swigNext before adding one, so this constant gets the current
    // counter value and the counter moves on to the next number.
    swigValue = swigNext++;
  }

  /**
   * Takes an explicit value, and every constant in this class is built this way. Setting swigNext
   * to swigValue+1 lets a following one-argument constant continue counting from here. Example: if
   * the getter returned 7, swigNext becomes 8. If the value were Integer.MAX_VALUE, the addition
   * would wrap to Integer.MIN_VALUE.
   */
  private HosErrors(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Creates an alias that copies another constant's int under a different name. The copied
   * constant must already be initialized; a null argument throws NullPointerException when its
   * swigValue field is read.
   */
  private HosErrors(String swigName, HosErrors swigEnum) {
    this.swigName = swigName;
    // After an alias, two constants share one value, so swigToEnum can return only one of them.
    // The scan would return whichever comes first in swigValues.
    swigValue = swigEnum.swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Lists every constant in declaration order. Static initializers run in textual order, so this
   * array is built after all the constant fields above and none of its entries is null. The index
   * positions in this array are what swigToEnum's fast path checks first.
   */
  private static HosErrors[] swigValues = { Rest_Stop_Insertion_Skipped, Validation_In_Progress, Success, Generic_Failure, Trip_No_US_Stops, Trip_Not_Validated, Trip_Hub_Mode_On, Trip_Highway_Only_On, Trip_HOS_Disabled, Trip_Failed_To_Run, Rest_Stop_Insertion_Failed, Consec_Time_Above_Max, Drive_Time_Above_Max, OnDuty_Time_Above_Max, Consec_Time_Below_Min, Drive_Time_Below_Min, OnDuty_Time_Below_Min, OnDuty_Time_Week_Below_Min, OnDuty_Time_Week_Above_Max, Short_Break_Below_Min, Short_Break_Above_Max, Long_Break_Below_Min, Long_Break_Above_Max, Cycle_Reset_Below_Min, Cycle_Reset_Above_Max, Cycle_Array_Invalid_Length, Cycle_Start_Time_Invalid, Cycle_Exceeds_Weekly_Limit, Cycle_No_Gain_Remaining, Cycle_Time_Gain_Above_Max, Trip_No_Canada_Stops, Canada_OnDuty_Time_Above_Max, Canada_OnDuty_Time_Below_Min, Canada_Full_Day_Break_Needed, Trip_Arrival_Mode_On, Driver_Switch_Below_Min, Driver_Switch_Needed, Border_Cross_Wait_Above_Max, Trip_Above_Max_Dist, Trip_Above_Max_Stops, Canada_Cycle_Two_Day_Break, Time_Until_Full_Day_Break_Above_Max, Time_Until_Full_Day_Break_Below_Min, Exceeds_Max_On_Duty_Short_Haul, Exceeds_Max_Drive_Short_Haul, Exceeds_Max_Radius_Short_Haul, No_US_Stops_Short_Haul, Origin_And_Dest_Diff_Short_Haul, Primary_And_Alternate_Schedules_Same_Country, Region_Invalid_Hos_Schedule, Trip_Not_All_Stops_In_Europe, Driving_Time_Week_Above_Max, Window_OnDuty_Time_Above_Max, Consec_Drive_Time_Above_Max, Driving_Time_Fortnightly_Above_Max, Consec_Drive_Time_Above_Max_Split_Long, Consec_OnDuty_Time_Above_Max_Split_Long, Daily_Drive_Time_Above_Max_Split_Long, Daily_OnDuty_Time_Above_Max_Split_Long, Daily_OnOffDuty_Time_Above_Max_Split_Long, Daily_Time_Max_Above_Max, Weekly_Time_Max_Above_Max, Function_InValid_Region, Function_InValid_Clock, Possible_Infinite_Loop, Search_Window_Start_Time_Above_Max, Search_Window_Start_Time_Below_Min, Search_Window_End_Time_Above_Max, Search_Window_End_Time_Below_Min, Search_Window_Start_Time_Below_End_Time, Rest_Time_Taken_Below_Min, Break_Time_In_Day_Below_Min, Break_Time_In_Day_Above_Max, Break_Time_In_Week_Below_Min };
  /**
   * This initializer runs after every constant is built, so it resets the counter to 0 once
   * initialization completes. While the constants are being constructed, the field starts at its
   * default of 0 and each constructor moves it.
   */
  private static int swigNext = 0;
  /**
   * The raw int for this constant, fixed at construction; swigToEnum matches incoming values
   * against this field.
   */
  private final int swigValue;
  /**
   * Display name returned by toString, fixed at construction.
   */
  private final String swigName;
}
