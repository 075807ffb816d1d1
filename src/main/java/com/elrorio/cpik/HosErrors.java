/*
 * Maps integer status codes from the native layer to named Java constants and back, in a
 * typesafe-enum style rather than as a Java enum. Each constant is built once during class
 * initialization from a name and an int fetched from a copilot_moduleJNI getter, so the numeric
 * codes are whatever that layer reports and not positions in this class. The constants are then
 * gathered in declaration order into a static array. swigToEnum searches that array to turn a raw
 * code into its constant, while swigValue and toString go the other way. The constructors are
 * private and are called only from the static fields here, so a constant obtained from the lookup
 * can be compared with == against the fields.
 */
package com.elrorio.cpik;

/**
 * Package-private and final, so only code in com.elrorio.cpik can name it and no subclass can add
 * instances. The static fields below are the only objects of this type that exist.
 */
final class HosErrors {
  /**
   * Each constant's code is read from native code the first time the class is initialized, one
   * getter call per field in declaration order. The (String, int) constructor then moves swigNext
   * to one past that code.
   */
  public final static HosErrors Rest_Stop_Insertion_Skipped = new HosErrors("Rest_Stop_Insertion_Skipped", copilot_moduleJNI.HosErrors_Rest_Stop_Insertion_Skipped_get());
  /**
   * Declaration order fixes only the order of the native calls and the order in swigValues. It
   * does not set the numeric codes, which come solely from the getters.
   */
  public final static HosErrors Validation_In_Progress = new HosErrors("Validation_In_Progress", copilot_moduleJNI.HosErrors_Validation_In_Progress_get());
  /**
   * Callers recognize a successful result by this constant. Its number comes from the native
   * getter like every other code, so it can be any int, including one that is not zero.
   */
  public final static HosErrors Success = new HosErrors("Success", copilot_moduleJNI.HosErrors_Success_get());
  public final static HosErrors Generic_Failure = new HosErrors("Generic_Failure", copilot_moduleJNI.HosErrors_Generic_Failure_get());
  public final static HosErrors Trip_No_US_Stops = new HosErrors("Trip_No_US_Stops", copilot_moduleJNI.HosErrors_Trip_No_US_Stops_get());
  public final static HosErrors Trip_Not_Validated = new HosErrors("Trip_Not_Validated", copilot_moduleJNI.HosErrors_Trip_Not_Validated_get());
  public final static HosErrors Trip_Hub_Mode_On = new HosErrors("Trip_Hub_Mode_On", copilot_moduleJNI.HosErrors_Trip_Hub_Mode_On_get());
  public final static HosErrors Trip_Highway_Only_On = new HosErrors("Trip_Highway_Only_On", copilot_moduleJNI.HosErrors_Trip_Highway_Only_On_get());
  public final static HosErrors Trip_HOS_Disabled = new HosErrors("Trip_HOS_Disabled", copilot_moduleJNI.HosErrors_Trip_HOS_Disabled_get());
  public final static HosErrors Trip_Failed_To_Run = new HosErrors("Trip_Failed_To_Run", copilot_moduleJNI.HosErrors_Trip_Failed_To_Run_get());
  public final static HosErrors Rest_Stop_Insertion_Failed = new HosErrors("Rest_Stop_Insertion_Failed", copilot_moduleJNI.HosErrors_Rest_Stop_Insertion_Failed_get());
  public final static HosErrors Consec_Time_Above_Max = new HosErrors("Consec_Time_Above_Max", copilot_moduleJNI.HosErrors_Consec_Time_Above_Max_get());
  public final static HosErrors Drive_Time_Above_Max = new HosErrors("Drive_Time_Above_Max", copilot_moduleJNI.HosErrors_Drive_Time_Above_Max_get());
  public final static HosErrors OnDuty_Time_Above_Max = new HosErrors("OnDuty_Time_Above_Max", copilot_moduleJNI.HosErrors_OnDuty_Time_Above_Max_get());
  public final static HosErrors Consec_Time_Below_Min = new HosErrors("Consec_Time_Below_Min", copilot_moduleJNI.HosErrors_Consec_Time_Below_Min_get());
  public final static HosErrors Drive_Time_Below_Min = new HosErrors("Drive_Time_Below_Min", copilot_moduleJNI.HosErrors_Drive_Time_Below_Min_get());
  public final static HosErrors OnDuty_Time_Below_Min = new HosErrors("OnDuty_Time_Below_Min", copilot_moduleJNI.HosErrors_OnDuty_Time_Below_Min_get());
  public final static HosErrors OnDuty_Time_Week_Below_Min = new HosErrors("OnDuty_Time_Week_Below_Min", copilot_moduleJNI.HosErrors_OnDuty_Time_Week_Below_Min_get());
  public final static HosErrors OnDuty_Time_Week_Above_Max = new HosErrors("OnDuty_Time_Week_Above_Max", copilot_moduleJNI.HosErrors_OnDuty_Time_Week_Above_Max_get());
  public final static HosErrors Short_Break_Below_Min = new HosErrors("Short_Break_Below_Min", copilot_moduleJNI.HosErrors_Short_Break_Below_Min_get());
  public final static HosErrors Short_Break_Above_Max = new HosErrors("Short_Break_Above_Max", copilot_moduleJNI.HosErrors_Short_Break_Above_Max_get());
  public final static HosErrors Long_Break_Below_Min = new HosErrors("Long_Break_Below_Min", copilot_moduleJNI.HosErrors_Long_Break_Below_Min_get());
  public final static HosErrors Long_Break_Above_Max = new HosErrors("Long_Break_Above_Max", copilot_moduleJNI.HosErrors_Long_Break_Above_Max_get());
  public final static HosErrors Cycle_Reset_Below_Min = new HosErrors("Cycle_Reset_Below_Min", copilot_moduleJNI.HosErrors_Cycle_Reset_Below_Min_get());
  public final static HosErrors Cycle_Reset_Above_Max = new HosErrors("Cycle_Reset_Above_Max", copilot_moduleJNI.HosErrors_Cycle_Reset_Above_Max_get());
  public final static HosErrors Cycle_Array_Invalid_Length = new HosErrors("Cycle_Array_Invalid_Length", copilot_moduleJNI.HosErrors_Cycle_Array_Invalid_Length_get());
  public final static HosErrors Cycle_Start_Time_Invalid = new HosErrors("Cycle_Start_Time_Invalid", copilot_moduleJNI.HosErrors_Cycle_Start_Time_Invalid_get());
  public final static HosErrors Cycle_Exceeds_Weekly_Limit = new HosErrors("Cycle_Exceeds_Weekly_Limit", copilot_moduleJNI.HosErrors_Cycle_Exceeds_Weekly_Limit_get());
  public final static HosErrors Cycle_No_Gain_Remaining = new HosErrors("Cycle_No_Gain_Remaining", copilot_moduleJNI.HosErrors_Cycle_No_Gain_Remaining_get());
  public final static HosErrors Cycle_Time_Gain_Above_Max = new HosErrors("Cycle_Time_Gain_Above_Max", copilot_moduleJNI.HosErrors_Cycle_Time_Gain_Above_Max_get());
  public final static HosErrors Trip_No_Canada_Stops = new HosErrors("Trip_No_Canada_Stops", copilot_moduleJNI.HosErrors_Trip_No_Canada_Stops_get());
  public final static HosErrors Canada_OnDuty_Time_Above_Max = new HosErrors("Canada_OnDuty_Time_Above_Max", copilot_moduleJNI.HosErrors_Canada_OnDuty_Time_Above_Max_get());
  public final static HosErrors Canada_OnDuty_Time_Below_Min = new HosErrors("Canada_OnDuty_Time_Below_Min", copilot_moduleJNI.HosErrors_Canada_OnDuty_Time_Below_Min_get());
  public final static HosErrors Canada_Full_Day_Break_Needed = new HosErrors("Canada_Full_Day_Break_Needed", copilot_moduleJNI.HosErrors_Canada_Full_Day_Break_Needed_get());
  public final static HosErrors Trip_Arrival_Mode_On = new HosErrors("Trip_Arrival_Mode_On", copilot_moduleJNI.HosErrors_Trip_Arrival_Mode_On_get());
  public final static HosErrors Driver_Switch_Below_Min = new HosErrors("Driver_Switch_Below_Min", copilot_moduleJNI.HosErrors_Driver_Switch_Below_Min_get());
  public final static HosErrors Driver_Switch_Needed = new HosErrors("Driver_Switch_Needed", copilot_moduleJNI.HosErrors_Driver_Switch_Needed_get());
  public final static HosErrors Border_Cross_Wait_Above_Max = new HosErrors("Border_Cross_Wait_Above_Max", copilot_moduleJNI.HosErrors_Border_Cross_Wait_Above_Max_get());
  public final static HosErrors Trip_Above_Max_Dist = new HosErrors("Trip_Above_Max_Dist", copilot_moduleJNI.HosErrors_Trip_Above_Max_Dist_get());
  public final static HosErrors Trip_Above_Max_Stops = new HosErrors("Trip_Above_Max_Stops", copilot_moduleJNI.HosErrors_Trip_Above_Max_Stops_get());
  public final static HosErrors Canada_Cycle_Two_Day_Break = new HosErrors("Canada_Cycle_Two_Day_Break", copilot_moduleJNI.HosErrors_Canada_Cycle_Two_Day_Break_get());
  public final static HosErrors Time_Until_Full_Day_Break_Above_Max = new HosErrors("Time_Until_Full_Day_Break_Above_Max", copilot_moduleJNI.HosErrors_Time_Until_Full_Day_Break_Above_Max_get());
  public final static HosErrors Time_Until_Full_Day_Break_Below_Min = new HosErrors("Time_Until_Full_Day_Break_Below_Min", copilot_moduleJNI.HosErrors_Time_Until_Full_Day_Break_Below_Min_get());
  public final static HosErrors Exceeds_Max_On_Duty_Short_Haul = new HosErrors("Exceeds_Max_On_Duty_Short_Haul", copilot_moduleJNI.HosErrors_Exceeds_Max_On_Duty_Short_Haul_get());
  public final static HosErrors Exceeds_Max_Drive_Short_Haul = new HosErrors("Exceeds_Max_Drive_Short_Haul", copilot_moduleJNI.HosErrors_Exceeds_Max_Drive_Short_Haul_get());
  public final static HosErrors Exceeds_Max_Radius_Short_Haul = new HosErrors("Exceeds_Max_Radius_Short_Haul", copilot_moduleJNI.HosErrors_Exceeds_Max_Radius_Short_Haul_get());
  public final static HosErrors No_US_Stops_Short_Haul = new HosErrors("No_US_Stops_Short_Haul", copilot_moduleJNI.HosErrors_No_US_Stops_Short_Haul_get());
  public final static HosErrors Origin_And_Dest_Diff_Short_Haul = new HosErrors("Origin_And_Dest_Diff_Short_Haul", copilot_moduleJNI.HosErrors_Origin_And_Dest_Diff_Short_Haul_get());
  public final static HosErrors Primary_And_Alternate_Schedules_Same_Country = new HosErrors("Primary_And_Alternate_Schedules_Same_Country", copilot_moduleJNI.HosErrors_Primary_And_Alternate_Schedules_Same_Country_get());
  public final static HosErrors Region_Invalid_Hos_Schedule = new HosErrors("Region_Invalid_Hos_Schedule", copilot_moduleJNI.HosErrors_Region_Invalid_Hos_Schedule_get());
  public final static HosErrors Trip_Not_All_Stops_In_Europe = new HosErrors("Trip_Not_All_Stops_In_Europe", copilot_moduleJNI.HosErrors_Trip_Not_All_Stops_In_Europe_get());
  public final static HosErrors Driving_Time_Week_Above_Max = new HosErrors("Driving_Time_Week_Above_Max", copilot_moduleJNI.HosErrors_Driving_Time_Week_Above_Max_get());
  public final static HosErrors Window_OnDuty_Time_Above_Max = new HosErrors("Window_OnDuty_Time_Above_Max", copilot_moduleJNI.HosErrors_Window_OnDuty_Time_Above_Max_get());
  public final static HosErrors Consec_Drive_Time_Above_Max = new HosErrors("Consec_Drive_Time_Above_Max", copilot_moduleJNI.HosErrors_Consec_Drive_Time_Above_Max_get());
  public final static HosErrors Driving_Time_Fortnightly_Above_Max = new HosErrors("Driving_Time_Fortnightly_Above_Max", copilot_moduleJNI.HosErrors_Driving_Time_Fortnightly_Above_Max_get());
  public final static HosErrors Consec_Drive_Time_Above_Max_Split_Long = new HosErrors("Consec_Drive_Time_Above_Max_Split_Long", copilot_moduleJNI.HosErrors_Consec_Drive_Time_Above_Max_Split_Long_get());
  public final static HosErrors Consec_OnDuty_Time_Above_Max_Split_Long = new HosErrors("Consec_OnDuty_Time_Above_Max_Split_Long", copilot_moduleJNI.HosErrors_Consec_OnDuty_Time_Above_Max_Split_Long_get());
  public final static HosErrors Daily_Drive_Time_Above_Max_Split_Long = new HosErrors("Daily_Drive_Time_Above_Max_Split_Long", copilot_moduleJNI.HosErrors_Daily_Drive_Time_Above_Max_Split_Long_get());
  public final static HosErrors Daily_OnDuty_Time_Above_Max_Split_Long = new HosErrors("Daily_OnDuty_Time_Above_Max_Split_Long", copilot_moduleJNI.HosErrors_Daily_OnDuty_Time_Above_Max_Split_Long_get());
  public final static HosErrors Daily_OnOffDuty_Time_Above_Max_Split_Long = new HosErrors("Daily_OnOffDuty_Time_Above_Max_Split_Long", copilot_moduleJNI.HosErrors_Daily_OnOffDuty_Time_Above_Max_Split_Long_get());
  public final static HosErrors Daily_Time_Max_Above_Max = new HosErrors("Daily_Time_Max_Above_Max", copilot_moduleJNI.HosErrors_Daily_Time_Max_Above_Max_get());
  public final static HosErrors Weekly_Time_Max_Above_Max = new HosErrors("Weekly_Time_Max_Above_Max", copilot_moduleJNI.HosErrors_Weekly_Time_Max_Above_Max_get());
  public final static HosErrors Function_InValid_Region = new HosErrors("Function_InValid_Region", copilot_moduleJNI.HosErrors_Function_InValid_Region_get());
  public final static HosErrors Function_InValid_Clock = new HosErrors("Function_InValid_Clock", copilot_moduleJNI.HosErrors_Function_InValid_Clock_get());
  public final static HosErrors Possible_Infinite_Loop = new HosErrors("Possible_Infinite_Loop", copilot_moduleJNI.HosErrors_Possible_Infinite_Loop_get());
  public final static HosErrors Search_Window_Start_Time_Above_Max = new HosErrors("Search_Window_Start_Time_Above_Max", copilot_moduleJNI.HosErrors_Search_Window_Start_Time_Above_Max_get());
  public final static HosErrors Search_Window_Start_Time_Below_Min = new HosErrors("Search_Window_Start_Time_Below_Min", copilot_moduleJNI.HosErrors_Search_Window_Start_Time_Below_Min_get());
  public final static HosErrors Search_Window_End_Time_Above_Max = new HosErrors("Search_Window_End_Time_Above_Max", copilot_moduleJNI.HosErrors_Search_Window_End_Time_Above_Max_get());
  public final static HosErrors Search_Window_End_Time_Below_Min = new HosErrors("Search_Window_End_Time_Below_Min", copilot_moduleJNI.HosErrors_Search_Window_End_Time_Below_Min_get());
  public final static HosErrors Search_Window_Start_Time_Below_End_Time = new HosErrors("Search_Window_Start_Time_Below_End_Time", copilot_moduleJNI.HosErrors_Search_Window_Start_Time_Below_End_Time_get());
  public final static HosErrors Rest_Time_Taken_Below_Min = new HosErrors("Rest_Time_Taken_Below_Min", copilot_moduleJNI.HosErrors_Rest_Time_Taken_Below_Min_get());
  public final static HosErrors Break_Time_In_Day_Below_Min = new HosErrors("Break_Time_In_Day_Below_Min", copilot_moduleJNI.HosErrors_Break_Time_In_Day_Below_Min_get());
  public final static HosErrors Break_Time_In_Day_Above_Max = new HosErrors("Break_Time_In_Day_Above_Max", copilot_moduleJNI.HosErrors_Break_Time_In_Day_Above_Max_get());
  /**
   * A constant added here must also be appended to swigValues. Otherwise swigToEnum cannot return
   * it and throws for its code instead.
   */
  public final static HosErrors Break_Time_In_Week_Below_Min = new HosErrors("Break_Time_In_Week_Below_Min", copilot_moduleJNI.HosErrors_Break_Time_In_Week_Below_Min_get());

  /**
   * Gives the int code to pass back across the native boundary. It is the value the constant was
   * built with and, being final, never changes afterwards.
   */
  public final int swigValue() {
    return swigValue;
  }

  /**
   * Returns the name given at construction, for example "Success" for Success. This makes log and
   * exception text readable where the bare code would not be.
   */
  public String toString() {
    return swigName;
  }

  /**
   * Turns a raw native code into its constant. It tries a direct index first, falls back to a full
   * scan, and throws IllegalArgumentException when no constant carries the code.
   */
  public static HosErrors swigToEnum(int swigValue) {
    // This is the fast path for codes that equal their array position. For example, a code of 3,
    // where the element at index 3 also holds 3, costs one array read. Both range tests run before
    // the array is read, so a code such as -1, or one equal to swigValues.length, skips straight
    // to the scan instead of raising ArrayIndexOutOfBoundsException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // The scan handles codes that differ from their position, including negative ones. If two
    // constants share a code, the scan returns the first in array order, while the fast path above
    // may already have returned the one at the matching index.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // HosErrors.class prints as "class com.elrorio.cpik.HosErrors", followed by the rejected number.
    throw new IllegalArgumentException("No enum " + HosErrors.class + " with value " + swigValue);
  }

  /**
   * Assigns the code one past the previous constant's, so a run of constants built this way gets
   * consecutive numbers. For example, after a constant with code 7, the next one built here gets
   * 8.
   */
  private HosErrors(String swigName) {
    this.swigName = swigName;
    // The post-increment hands out the current swigNext and then advances it, leaving the counter
    // one past the code just used.
    this.swigValue = swigNext++;
  }

  /**
   * Every constant above is built with this constructor. It takes the native code as given and
   * re-seeds swigNext at code + 1, so a constant that followed through the name-only constructor
   * would continue from that number rather than from a count of fields.
   */
  private HosErrors(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // With a native code of Integer.MAX_VALUE, this addition wraps swigNext to Integer.MIN_VALUE.
    // The stored swigValue is unaffected.
    swigNext = swigValue+1;
  }

  /**
   * Gives the new constant the same code as an existing one, making it an alias of that code. A
   * lookup by that number then returns whichever of the two swigToEnum reaches first.
   */
  private HosErrors(String swigName, HosErrors swigEnum) {
    this.swigName = swigName;
    // Copies only the int, so the alias and the original stay distinct objects with different
    // names but equal swigValue results.
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Its initializer runs after all the constants above, because static initializers execute in
   * textual order. Every element is therefore an already constructed constant and never null. The
   * array order is what the fast path in swigToEnum indexes and what its scan walks.
   */
  private static HosErrors[] swigValues = { Rest_Stop_Insertion_Skipped, Validation_In_Progress, Success, Generic_Failure, Trip_No_US_Stops, Trip_Not_Validated, Trip_Hub_Mode_On, Trip_Highway_Only_On, Trip_HOS_Disabled, Trip_Failed_To_Run, Rest_Stop_Insertion_Failed, Consec_Time_Above_Max, Drive_Time_Above_Max, OnDuty_Time_Above_Max, Consec_Time_Below_Min, Drive_Time_Below_Min, OnDuty_Time_Below_Min, OnDuty_Time_Week_Below_Min, OnDuty_Time_Week_Above_Max, Short_Break_Below_Min, Short_Break_Above_Max, Long_Break_Below_Min, Long_Break_Above_Max, Cycle_Reset_Below_Min, Cycle_Reset_Above_Max, Cycle_Array_Invalid_Length, Cycle_Start_Time_Invalid, Cycle_Exceeds_Weekly_Limit, Cycle_No_Gain_Remaining, Cycle_Time_Gain_Above_Max, Trip_No_Canada_Stops, Canada_OnDuty_Time_Above_Max, Canada_OnDuty_Time_Below_Min, Canada_Full_Day_Break_Needed, Trip_Arrival_Mode_On, Driver_Switch_Below_Min, Driver_Switch_Needed, Border_Cross_Wait_Above_Max, Trip_Above_Max_Dist, Trip_Above_Max_Stops, Canada_Cycle_Two_Day_Break, Time_Until_Full_Day_Break_Above_Max, Time_Until_Full_Day_Break_Below_Min, Exceeds_Max_On_Duty_Short_Haul, Exceeds_Max_Drive_Short_Haul, Exceeds_Max_Radius_Short_Haul, No_US_Stops_Short_Haul, Origin_And_Dest_Diff_Short_Haul, Primary_And_Alternate_Schedules_Same_Country, Region_Invalid_Hos_Schedule, Trip_Not_All_Stops_In_Europe, Driving_Time_Week_Above_Max, Window_OnDuty_Time_Above_Max, Consec_Drive_Time_Above_Max, Driving_Time_Fortnightly_Above_Max, Consec_Drive_Time_Above_Max_Split_Long, Consec_OnDuty_Time_Above_Max_Split_Long, Daily_Drive_Time_Above_Max_Split_Long, Daily_OnDuty_Time_Above_Max_Split_Long, Daily_OnOffDuty_Time_Above_Max_Split_Long, Daily_Time_Max_Above_Max, Weekly_Time_Max_Above_Max, Function_InValid_Region, Function_InValid_Clock, Possible_Infinite_Loop, Search_Window_Start_Time_Above_Max, Search_Window_Start_Time_Below_Min, Search_Window_End_Time_Above_Max, Search_Window_End_Time_Below_Min, Search_Window_Start_Time_Below_End_Time, Rest_Time_Taken_Below_Min, Break_Time_In_Day_Below_Min, Break_Time_In_Day_Above_Max, Break_Time_In_Week_Below_Min };
  /**
   * This counter is read only inside the constructors while constants are being built. Before its
   * own initializer runs, it starts at the int default of 0. Because it is declared after the
   * constants, this "= 0" executes once they are all constructed, so class initialization ends
   * with it at 0.
   */
  private static int swigNext = 0;
  /**
   * Set exactly once per instance by a constructor. This is the only field swigToEnum compares, so
   * the name plays no part in lookup.
   */
  private final int swigValue;
  /**
   * Text returned by toString. Two constants could share a name without affecting swigToEnum,
   * since only swigValue is matched.
   */
  private final String swigName;
}
