/*
 * Maps the integer status codes read through geofence_moduleJNI to named, comparable Java
 * constants, using a final class with private constructors instead of a Java enum. Each public
 * constant is built once during class initialization from its name and the int its
 * geofence_moduleJNI getter returns. The swigValues array then lists every constant in declaration
 * order. Callers turn a received code into a constant with swigToEnum and read the number back
 * with swigValue, while toString yields the constant's identifier text.
 */
package com.elrorio.cpik.geofence;

/**
 * Final, and every constructor is private, so the constants declared below are the only instances
 * that can exist and callers can compare them with ==.
 */
final class HosErrors {
	  /**
	   * Returns the int this constant was built with, the same number swigToEnum accepts, so
	   * swigToEnum(c.swigValue()) gives back c unless another constant carries the same number.
	   */
	  public final int swigValue() {
		    return swigValue;
		  }

		  /**
		   * Returns the name passed to the constructor, which for each constant here is the exact
		   * spelling of its field identifier, such as "Trip_Not_Validated", rather than the
		   * numeric code.
		   */
		  public String toString() {
		    return swigName;
		  }

		  /**
		   * Tries a constant-time lookup first, which hits when a code equals its own array
		   * position. For example, if Success sits at index 2 and its getter returned 2,
		   * swigToEnum(2) returns it straight from the array. The bounds checks short-circuit
		   * before the indexing, so a negative or too-large code skips to the scan instead of
		   * throwing ArrayIndexOutOfBoundsException.
		   */
		  public static HosErrors swigToEnum(int swigValue) {
		    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
		      return swigValues[swigValue];
		    // Fallback when codes do not line up with positions: a linear scan in declaration
		    // order, so with duplicate codes the earliest matching constant wins. Example: if the
		    // slot at index 5 holds a constant whose code is 9, swigToEnum(5) falls through to
		    // here and returns whichever constant carries 5.
		    for (int i = 0; i < swigValues.length; i++)
		      if (swigValues[i].swigValue == swigValue)
		        return swigValues[i];
		    // Reached only when no constant carries the code, so an unknown number fails with an
		    // exception naming the class and the rejected value instead of mapping to null.
		    throw new IllegalArgumentException("No enum " + HosErrors.class + " with value " + swigValue);
		  }

		  /**
		   * Auto-numbering constructor: it takes the current swigNext and advances it, so a
		   * constant declared right after one with an explicit code would get that code plus one.
		   * None of the constants below use it.
		   */
		  private HosErrors(String swigName) {
		    this.swigName = swigName;
		    this.swigValue = swigNext++;
		  }

		  /**
		   * Explicit-code constructor used by every constant below. Besides storing the code, it
		   * sets swigNext to code + 1, so a later auto-numbered constant would continue from
		   * there; for example, a constant built with 7 leaves swigNext at 8.
		   */
		  private HosErrors(String swigName, int swigValue) {
		    this.swigName = swigName;
		    this.swigValue = swigValue;
		    swigNext = swigValue+1;
		  }

		  /**
		   * Alias constructor: the new constant shares another constant's code, so swigToEnum can
		   * return only one of the two for that code. The constant passed in must be declared
		   * above this one, because a static field not yet initialized is still null, and reading
		   * its swigValue would throw NullPointerException during class initialization.
		   */
		  private HosErrors(String swigName, HosErrors swigEnum) {
		    this.swigName = swigName;
		    this.swigValue = swigEnum.swigValue;
		    swigNext = this.swigValue+1;
		  }
/**
 * Each constant's code comes from a geofence_moduleJNI getter called once during class
 * initialization, in the textual order of these fields, so the numbers are fixed at that point and
 * cannot be read from this file. If any getter throws, initialization of the whole class fails.
 */
public static final HosErrors Rest_Stop_Insertion_Skipped = new HosErrors("Rest_Stop_Insertion_Skipped", geofence_moduleJNI.HosErrors_Rest_Stop_Insertion_Skipped_get());
public static final HosErrors Validation_In_Progress = new HosErrors("Validation_In_Progress", geofence_moduleJNI.HosErrors_Validation_In_Progress_get());
/**
 * Success is matched like any other constant, through its code; nothing in this class treats it
 * specially, so callers test for it with == against this field.
 */
public static final HosErrors Success = new HosErrors("Success", geofence_moduleJNI.HosErrors_Success_get());
public static final HosErrors Generic_Failure = new HosErrors("Generic_Failure", geofence_moduleJNI.HosErrors_Generic_Failure_get());
public static final HosErrors Trip_No_US_Stops = new HosErrors("Trip_No_US_Stops", geofence_moduleJNI.HosErrors_Trip_No_US_Stops_get());
public static final HosErrors Trip_Not_Validated = new HosErrors("Trip_Not_Validated", geofence_moduleJNI.HosErrors_Trip_Not_Validated_get());
public static final HosErrors Trip_Hub_Mode_On = new HosErrors("Trip_Hub_Mode_On", geofence_moduleJNI.HosErrors_Trip_Hub_Mode_On_get());
public static final HosErrors Trip_Highway_Only_On = new HosErrors("Trip_Highway_Only_On", geofence_moduleJNI.HosErrors_Trip_Highway_Only_On_get());
public static final HosErrors Trip_HOS_Disabled = new HosErrors("Trip_HOS_Disabled", geofence_moduleJNI.HosErrors_Trip_HOS_Disabled_get());
public static final HosErrors Trip_Failed_To_Run = new HosErrors("Trip_Failed_To_Run", geofence_moduleJNI.HosErrors_Trip_Failed_To_Run_get());
public static final HosErrors Rest_Stop_Insertion_Failed = new HosErrors("Rest_Stop_Insertion_Failed", geofence_moduleJNI.HosErrors_Rest_Stop_Insertion_Failed_get());
public static final HosErrors Consec_Time_Above_Max = new HosErrors("Consec_Time_Above_Max", geofence_moduleJNI.HosErrors_Consec_Time_Above_Max_get());
public static final HosErrors Drive_Time_Above_Max = new HosErrors("Drive_Time_Above_Max", geofence_moduleJNI.HosErrors_Drive_Time_Above_Max_get());
public static final HosErrors OnDuty_Time_Above_Max = new HosErrors("OnDuty_Time_Above_Max", geofence_moduleJNI.HosErrors_OnDuty_Time_Above_Max_get());
public static final HosErrors Consec_Time_Below_Min = new HosErrors("Consec_Time_Below_Min", geofence_moduleJNI.HosErrors_Consec_Time_Below_Min_get());
public static final HosErrors Drive_Time_Below_Min = new HosErrors("Drive_Time_Below_Min", geofence_moduleJNI.HosErrors_Drive_Time_Below_Min_get());
public static final HosErrors OnDuty_Time_Below_Min = new HosErrors("OnDuty_Time_Below_Min", geofence_moduleJNI.HosErrors_OnDuty_Time_Below_Min_get());
public static final HosErrors OnDuty_Time_Week_Below_Min = new HosErrors("OnDuty_Time_Week_Below_Min", geofence_moduleJNI.HosErrors_OnDuty_Time_Week_Below_Min_get());
public static final HosErrors OnDuty_Time_Week_Above_Max = new HosErrors("OnDuty_Time_Week_Above_Max", geofence_moduleJNI.HosErrors_OnDuty_Time_Week_Above_Max_get());
public static final HosErrors Short_Break_Below_Min = new HosErrors("Short_Break_Below_Min", geofence_moduleJNI.HosErrors_Short_Break_Below_Min_get());
public static final HosErrors Short_Break_Above_Max = new HosErrors("Short_Break_Above_Max", geofence_moduleJNI.HosErrors_Short_Break_Above_Max_get());
public static final HosErrors Long_Break_Below_Min = new HosErrors("Long_Break_Below_Min", geofence_moduleJNI.HosErrors_Long_Break_Below_Min_get());
public static final HosErrors Long_Break_Above_Max = new HosErrors("Long_Break_Above_Max", geofence_moduleJNI.HosErrors_Long_Break_Above_Max_get());
public static final HosErrors Cycle_Reset_Below_Min = new HosErrors("Cycle_Reset_Below_Min", geofence_moduleJNI.HosErrors_Cycle_Reset_Below_Min_get());
public static final HosErrors Cycle_Reset_Above_Max = new HosErrors("Cycle_Reset_Above_Max", geofence_moduleJNI.HosErrors_Cycle_Reset_Above_Max_get());
public static final HosErrors Cycle_Array_Invalid_Length = new HosErrors("Cycle_Array_Invalid_Length", geofence_moduleJNI.HosErrors_Cycle_Array_Invalid_Length_get());
public static final HosErrors Cycle_Start_Time_Invalid = new HosErrors("Cycle_Start_Time_Invalid", geofence_moduleJNI.HosErrors_Cycle_Start_Time_Invalid_get());
public static final HosErrors Cycle_Exceeds_Weekly_Limit = new HosErrors("Cycle_Exceeds_Weekly_Limit", geofence_moduleJNI.HosErrors_Cycle_Exceeds_Weekly_Limit_get());
public static final HosErrors Cycle_No_Gain_Remaining = new HosErrors("Cycle_No_Gain_Remaining", geofence_moduleJNI.HosErrors_Cycle_No_Gain_Remaining_get());
public static final HosErrors Cycle_Time_Gain_Above_Max = new HosErrors("Cycle_Time_Gain_Above_Max", geofence_moduleJNI.HosErrors_Cycle_Time_Gain_Above_Max_get());
public static final HosErrors Trip_No_Canada_Stops = new HosErrors("Trip_No_Canada_Stops", geofence_moduleJNI.HosErrors_Trip_No_Canada_Stops_get());
public static final HosErrors Canada_OnDuty_Time_Above_Max = new HosErrors("Canada_OnDuty_Time_Above_Max", geofence_moduleJNI.HosErrors_Canada_OnDuty_Time_Above_Max_get());
public static final HosErrors Canada_OnDuty_Time_Below_Min = new HosErrors("Canada_OnDuty_Time_Below_Min", geofence_moduleJNI.HosErrors_Canada_OnDuty_Time_Below_Min_get());
public static final HosErrors Canada_Full_Day_Break_Needed = new HosErrors("Canada_Full_Day_Break_Needed", geofence_moduleJNI.HosErrors_Canada_Full_Day_Break_Needed_get());
public static final HosErrors Trip_Arrival_Mode_On = new HosErrors("Trip_Arrival_Mode_On", geofence_moduleJNI.HosErrors_Trip_Arrival_Mode_On_get());
public static final HosErrors Driver_Switch_Below_Min = new HosErrors("Driver_Switch_Below_Min", geofence_moduleJNI.HosErrors_Driver_Switch_Below_Min_get());
public static final HosErrors Driver_Switch_Needed = new HosErrors("Driver_Switch_Needed", geofence_moduleJNI.HosErrors_Driver_Switch_Needed_get());
public static final HosErrors Border_Cross_Wait_Above_Max = new HosErrors("Border_Cross_Wait_Above_Max", geofence_moduleJNI.HosErrors_Border_Cross_Wait_Above_Max_get());
public static final HosErrors Trip_Above_Max_Dist = new HosErrors("Trip_Above_Max_Dist", geofence_moduleJNI.HosErrors_Trip_Above_Max_Dist_get());
public static final HosErrors Trip_Above_Max_Stops = new HosErrors("Trip_Above_Max_Stops", geofence_moduleJNI.HosErrors_Trip_Above_Max_Stops_get());
public static final HosErrors Canada_Cycle_Two_Day_Break = new HosErrors("Canada_Cycle_Two_Day_Break", geofence_moduleJNI.HosErrors_Canada_Cycle_Two_Day_Break_get());
public static final HosErrors Time_Until_Full_Day_Break_Above_Max = new HosErrors("Time_Until_Full_Day_Break_Above_Max", geofence_moduleJNI.HosErrors_Time_Until_Full_Day_Break_Above_Max_get());
public static final HosErrors Time_Until_Full_Day_Break_Below_Min = new HosErrors("Time_Until_Full_Day_Break_Below_Min", geofence_moduleJNI.HosErrors_Time_Until_Full_Day_Break_Below_Min_get());
public static final HosErrors Exceeds_Max_On_Duty_Short_Haul = new HosErrors("Exceeds_Max_On_Duty_Short_Haul", geofence_moduleJNI.HosErrors_Exceeds_Max_On_Duty_Short_Haul_get());
public static final HosErrors Exceeds_Max_Drive_Short_Haul = new HosErrors("Exceeds_Max_Drive_Short_Haul", geofence_moduleJNI.HosErrors_Exceeds_Max_Drive_Short_Haul_get());
public static final HosErrors Exceeds_Max_Radius_Short_Haul = new HosErrors("Exceeds_Max_Radius_Short_Haul", geofence_moduleJNI.HosErrors_Exceeds_Max_Radius_Short_Haul_get());
public static final HosErrors No_US_Stops_Short_Haul = new HosErrors("No_US_Stops_Short_Haul", geofence_moduleJNI.HosErrors_No_US_Stops_Short_Haul_get());
public static final HosErrors Origin_And_Dest_Diff_Short_Haul = new HosErrors("Origin_And_Dest_Diff_Short_Haul", geofence_moduleJNI.HosErrors_Origin_And_Dest_Diff_Short_Haul_get());
public static final HosErrors Primary_And_Alternate_Schedules_Same_Country = new HosErrors("Primary_And_Alternate_Schedules_Same_Country", geofence_moduleJNI.HosErrors_Primary_And_Alternate_Schedules_Same_Country_get());
public static final HosErrors Region_Invalid_Hos_Schedule = new HosErrors("Region_Invalid_Hos_Schedule", geofence_moduleJNI.HosErrors_Region_Invalid_Hos_Schedule_get());
public static final HosErrors Trip_Not_All_Stops_In_Europe = new HosErrors("Trip_Not_All_Stops_In_Europe", geofence_moduleJNI.HosErrors_Trip_Not_All_Stops_In_Europe_get());
public static final HosErrors Driving_Time_Week_Above_Max = new HosErrors("Driving_Time_Week_Above_Max", geofence_moduleJNI.HosErrors_Driving_Time_Week_Above_Max_get());
public static final HosErrors Window_OnDuty_Time_Above_Max = new HosErrors("Window_OnDuty_Time_Above_Max", geofence_moduleJNI.HosErrors_Window_OnDuty_Time_Above_Max_get());
public static final HosErrors Consec_Drive_Time_Above_Max = new HosErrors("Consec_Drive_Time_Above_Max", geofence_moduleJNI.HosErrors_Consec_Drive_Time_Above_Max_get());
public static final HosErrors Driving_Time_Fortnightly_Above_Max = new HosErrors("Driving_Time_Fortnightly_Above_Max", geofence_moduleJNI.HosErrors_Driving_Time_Fortnightly_Above_Max_get());
public static final HosErrors Consec_Drive_Time_Above_Max_Split_Long = new HosErrors("Consec_Drive_Time_Above_Max_Split_Long", geofence_moduleJNI.HosErrors_Consec_Drive_Time_Above_Max_Split_Long_get());
public static final HosErrors Consec_OnDuty_Time_Above_Max_Split_Long = new HosErrors("Consec_OnDuty_Time_Above_Max_Split_Long", geofence_moduleJNI.HosErrors_Consec_OnDuty_Time_Above_Max_Split_Long_get());
public static final HosErrors Daily_Drive_Time_Above_Max_Split_Long = new HosErrors("Daily_Drive_Time_Above_Max_Split_Long", geofence_moduleJNI.HosErrors_Daily_Drive_Time_Above_Max_Split_Long_get());
public static final HosErrors Daily_OnDuty_Time_Above_Max_Split_Long = new HosErrors("Daily_OnDuty_Time_Above_Max_Split_Long", geofence_moduleJNI.HosErrors_Daily_OnDuty_Time_Above_Max_Split_Long_get());
public static final HosErrors Daily_OnOffDuty_Time_Above_Max_Split_Long = new HosErrors("Daily_OnOffDuty_Time_Above_Max_Split_Long", geofence_moduleJNI.HosErrors_Daily_OnOffDuty_Time_Above_Max_Split_Long_get());
public static final HosErrors Daily_Time_Max_Above_Max = new HosErrors("Daily_Time_Max_Above_Max", geofence_moduleJNI.HosErrors_Daily_Time_Max_Above_Max_get());
public static final HosErrors Weekly_Time_Max_Above_Max = new HosErrors("Weekly_Time_Max_Above_Max", geofence_moduleJNI.HosErrors_Weekly_Time_Max_Above_Max_get());
public static final HosErrors Function_InValid_Region = new HosErrors("Function_InValid_Region", geofence_moduleJNI.HosErrors_Function_InValid_Region_get());
public static final HosErrors Function_InValid_Clock = new HosErrors("Function_InValid_Clock", geofence_moduleJNI.HosErrors_Function_InValid_Clock_get());
public static final HosErrors Possible_Infinite_Loop = new HosErrors("Possible_Infinite_Loop", geofence_moduleJNI.HosErrors_Possible_Infinite_Loop_get());
public static final HosErrors Search_Window_Start_Time_Above_Max = new HosErrors("Search_Window_Start_Time_Above_Max", geofence_moduleJNI.HosErrors_Search_Window_Start_Time_Above_Max_get());
public static final HosErrors Search_Window_Start_Time_Below_Min = new HosErrors("Search_Window_Start_Time_Below_Min", geofence_moduleJNI.HosErrors_Search_Window_Start_Time_Below_Min_get());
public static final HosErrors Search_Window_End_Time_Above_Max = new HosErrors("Search_Window_End_Time_Above_Max", geofence_moduleJNI.HosErrors_Search_Window_End_Time_Above_Max_get());
public static final HosErrors Search_Window_End_Time_Below_Min = new HosErrors("Search_Window_End_Time_Below_Min", geofence_moduleJNI.HosErrors_Search_Window_End_Time_Below_Min_get());
public static final HosErrors Search_Window_Start_Time_Below_End_Time = new HosErrors("Search_Window_Start_Time_Below_End_Time", geofence_moduleJNI.HosErrors_Search_Window_Start_Time_Below_End_Time_get());
public static final HosErrors Rest_Time_Taken_Below_Min = new HosErrors("Rest_Time_Taken_Below_Min", geofence_moduleJNI.HosErrors_Rest_Time_Taken_Below_Min_get());
public static final HosErrors Break_Time_In_Day_Below_Min = new HosErrors("Break_Time_In_Day_Below_Min", geofence_moduleJNI.HosErrors_Break_Time_In_Day_Below_Min_get());
public static final HosErrors Break_Time_In_Day_Above_Max = new HosErrors("Break_Time_In_Day_Above_Max", geofence_moduleJNI.HosErrors_Break_Time_In_Day_Above_Max_get());
/**
 * Last constant. A new one must be added both as a field above the swigValues declaration and as
 * an entry in the swigValues list, or swigToEnum will never find it.
 */
public static final HosErrors Break_Time_In_Week_Below_Min = new HosErrors("Break_Time_In_Week_Below_Min", geofence_moduleJNI.HosErrors_Break_Time_In_Week_Below_Min_get());

/**
 * Listed in the same order as the fields above. This initializer must stay textually after them,
 * because static initializers run top to bottom and a constant not yet constructed would be stored
 * as null, which makes swigToEnum throw NullPointerException when it reads that slot. The array
 * position is what the fast path in swigToEnum compares against.
 */
private static HosErrors[] swigValues = { Rest_Stop_Insertion_Skipped, Validation_In_Progress, Success, Generic_Failure, Trip_No_US_Stops, Trip_Not_Validated, Trip_Hub_Mode_On, Trip_Highway_Only_On, Trip_HOS_Disabled, Trip_Failed_To_Run, Rest_Stop_Insertion_Failed, Consec_Time_Above_Max, Drive_Time_Above_Max, OnDuty_Time_Above_Max, Consec_Time_Below_Min, Drive_Time_Below_Min, OnDuty_Time_Below_Min, OnDuty_Time_Week_Below_Min, OnDuty_Time_Week_Above_Max, Short_Break_Below_Min, Short_Break_Above_Max, Long_Break_Below_Min, Long_Break_Above_Max, Cycle_Reset_Below_Min, Cycle_Reset_Above_Max, Cycle_Array_Invalid_Length, Cycle_Start_Time_Invalid, Cycle_Exceeds_Weekly_Limit, Cycle_No_Gain_Remaining, Cycle_Time_Gain_Above_Max, Trip_No_Canada_Stops, Canada_OnDuty_Time_Above_Max, Canada_OnDuty_Time_Below_Min, Canada_Full_Day_Break_Needed, Trip_Arrival_Mode_On, Driver_Switch_Below_Min, Driver_Switch_Needed, Border_Cross_Wait_Above_Max, Trip_Above_Max_Dist, Trip_Above_Max_Stops, Canada_Cycle_Two_Day_Break, Time_Until_Full_Day_Break_Above_Max, Time_Until_Full_Day_Break_Below_Min, Exceeds_Max_On_Duty_Short_Haul, Exceeds_Max_Drive_Short_Haul, Exceeds_Max_Radius_Short_Haul, No_US_Stops_Short_Haul, Origin_And_Dest_Diff_Short_Haul, Primary_And_Alternate_Schedules_Same_Country, Region_Invalid_Hos_Schedule, Trip_Not_All_Stops_In_Europe, Driving_Time_Week_Above_Max, Window_OnDuty_Time_Above_Max, Consec_Drive_Time_Above_Max, Driving_Time_Fortnightly_Above_Max, Consec_Drive_Time_Above_Max_Split_Long, Consec_OnDuty_Time_Above_Max_Split_Long, Daily_Drive_Time_Above_Max_Split_Long, Daily_OnDuty_Time_Above_Max_Split_Long, Daily_OnOffDuty_Time_Above_Max_Split_Long, Daily_Time_Max_Above_Max, Weekly_Time_Max_Above_Max, Function_InValid_Region, Function_InValid_Clock, Possible_Infinite_Loop, Search_Window_Start_Time_Above_Max, Search_Window_Start_Time_Below_Min, Search_Window_End_Time_Above_Max, Search_Window_End_Time_Below_Min, Search_Window_Start_Time_Below_End_Time, Rest_Time_Taken_Below_Min, Break_Time_In_Day_Below_Min, Break_Time_In_Day_Above_Max, Break_Time_In_Week_Below_Min };
/**
 * This initializer runs after all the constants above, so once class initialization ends swigNext
 * holds 0, whatever value the constructors stored; only the auto-numbering constructor reads it.
 */
private static int swigNext = 0;
/**
 * The numeric code, fixed at construction; swigToEnum compares against it and swigValue() exposes
 * it.
 */
private final int swigValue;
/**
 * The display name returned by toString. Lookups never use it, so it has no effect on which
 * constant swigToEnum returns.
 */
private final String swigName;
}
