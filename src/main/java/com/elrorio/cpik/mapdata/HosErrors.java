/*
 * Defines a fixed set of named constants, each pairing a name with an integer code read from its
 * own static getter on mapdata_moduleJNI while the class initializes. swigToEnum turns a code back
 * into its constant by looking it up in the swigValues array. It tries a direct index first and
 * falls back to a linear scan. swigValue() and toString() read the code and the name back out. All
 * state is static and is set once during class initialization, in textual order: first the
 * constants, then the array that lists them, then the counter the constructors share.
 */
package com.elrorio.cpik.mapdata;

/**
 * The constructors are private, so the constants declared here are the only instances. No equals
 * is defined, so comparison is by identity. That works because swigToEnum hands back the stored
 * instances themselves rather than new objects.
 */
final class HosErrors {
    /**
     * Text returned by toString; each constant passes exactly its own field identifier here.
     */
    private final String swigName;
    /**
     * Integer code fixed at construction. It is what swigValue() returns and the key that
     * swigToEnum matches against.
     */
    private final int swigValue;
    /**
     * Each constant's code comes from a mapdata_moduleJNI getter called once, in declaration
     * order, during class initialization. The Java side holds no literal numbers, so the codes are
     * whatever those getters return. If any getter throws, class initialization fails and no
     * constant of this class can be used.
     */
    public static final HosErrors Rest_Stop_Insertion_Skipped = new HosErrors("Rest_Stop_Insertion_Skipped", mapdata_moduleJNI.HosErrors_Rest_Stop_Insertion_Skipped_get());
    public static final HosErrors Validation_In_Progress = new HosErrors("Validation_In_Progress", mapdata_moduleJNI.HosErrors_Validation_In_Progress_get());
    public static final HosErrors Success = new HosErrors("Success", mapdata_moduleJNI.HosErrors_Success_get());
    public static final HosErrors Generic_Failure = new HosErrors("Generic_Failure", mapdata_moduleJNI.HosErrors_Generic_Failure_get());
    public static final HosErrors Trip_No_US_Stops = new HosErrors("Trip_No_US_Stops", mapdata_moduleJNI.HosErrors_Trip_No_US_Stops_get());
    public static final HosErrors Trip_Not_Validated = new HosErrors("Trip_Not_Validated", mapdata_moduleJNI.HosErrors_Trip_Not_Validated_get());
    public static final HosErrors Trip_Hub_Mode_On = new HosErrors("Trip_Hub_Mode_On", mapdata_moduleJNI.HosErrors_Trip_Hub_Mode_On_get());
    public static final HosErrors Trip_Highway_Only_On = new HosErrors("Trip_Highway_Only_On", mapdata_moduleJNI.HosErrors_Trip_Highway_Only_On_get());
    public static final HosErrors Trip_HOS_Disabled = new HosErrors("Trip_HOS_Disabled", mapdata_moduleJNI.HosErrors_Trip_HOS_Disabled_get());
    public static final HosErrors Trip_Failed_To_Run = new HosErrors("Trip_Failed_To_Run", mapdata_moduleJNI.HosErrors_Trip_Failed_To_Run_get());
    public static final HosErrors Rest_Stop_Insertion_Failed = new HosErrors("Rest_Stop_Insertion_Failed", mapdata_moduleJNI.HosErrors_Rest_Stop_Insertion_Failed_get());
    public static final HosErrors Consec_Time_Above_Max = new HosErrors("Consec_Time_Above_Max", mapdata_moduleJNI.HosErrors_Consec_Time_Above_Max_get());
    public static final HosErrors Drive_Time_Above_Max = new HosErrors("Drive_Time_Above_Max", mapdata_moduleJNI.HosErrors_Drive_Time_Above_Max_get());
    public static final HosErrors OnDuty_Time_Above_Max = new HosErrors("OnDuty_Time_Above_Max", mapdata_moduleJNI.HosErrors_OnDuty_Time_Above_Max_get());
    public static final HosErrors Consec_Time_Below_Min = new HosErrors("Consec_Time_Below_Min", mapdata_moduleJNI.HosErrors_Consec_Time_Below_Min_get());
    public static final HosErrors Drive_Time_Below_Min = new HosErrors("Drive_Time_Below_Min", mapdata_moduleJNI.HosErrors_Drive_Time_Below_Min_get());
    public static final HosErrors OnDuty_Time_Below_Min = new HosErrors("OnDuty_Time_Below_Min", mapdata_moduleJNI.HosErrors_OnDuty_Time_Below_Min_get());
    public static final HosErrors OnDuty_Time_Week_Below_Min = new HosErrors("OnDuty_Time_Week_Below_Min", mapdata_moduleJNI.HosErrors_OnDuty_Time_Week_Below_Min_get());
    public static final HosErrors OnDuty_Time_Week_Above_Max = new HosErrors("OnDuty_Time_Week_Above_Max", mapdata_moduleJNI.HosErrors_OnDuty_Time_Week_Above_Max_get());
    public static final HosErrors Short_Break_Below_Min = new HosErrors("Short_Break_Below_Min", mapdata_moduleJNI.HosErrors_Short_Break_Below_Min_get());
    public static final HosErrors Short_Break_Above_Max = new HosErrors("Short_Break_Above_Max", mapdata_moduleJNI.HosErrors_Short_Break_Above_Max_get());
    public static final HosErrors Long_Break_Below_Min = new HosErrors("Long_Break_Below_Min", mapdata_moduleJNI.HosErrors_Long_Break_Below_Min_get());
    public static final HosErrors Long_Break_Above_Max = new HosErrors("Long_Break_Above_Max", mapdata_moduleJNI.HosErrors_Long_Break_Above_Max_get());
    public static final HosErrors Cycle_Reset_Below_Min = new HosErrors("Cycle_Reset_Below_Min", mapdata_moduleJNI.HosErrors_Cycle_Reset_Below_Min_get());
    public static final HosErrors Cycle_Reset_Above_Max = new HosErrors("Cycle_Reset_Above_Max", mapdata_moduleJNI.HosErrors_Cycle_Reset_Above_Max_get());
    public static final HosErrors Cycle_Array_Invalid_Length = new HosErrors("Cycle_Array_Invalid_Length", mapdata_moduleJNI.HosErrors_Cycle_Array_Invalid_Length_get());
    public static final HosErrors Cycle_Start_Time_Invalid = new HosErrors("Cycle_Start_Time_Invalid", mapdata_moduleJNI.HosErrors_Cycle_Start_Time_Invalid_get());
    public static final HosErrors Cycle_Exceeds_Weekly_Limit = new HosErrors("Cycle_Exceeds_Weekly_Limit", mapdata_moduleJNI.HosErrors_Cycle_Exceeds_Weekly_Limit_get());
    public static final HosErrors Cycle_No_Gain_Remaining = new HosErrors("Cycle_No_Gain_Remaining", mapdata_moduleJNI.HosErrors_Cycle_No_Gain_Remaining_get());
    public static final HosErrors Cycle_Time_Gain_Above_Max = new HosErrors("Cycle_Time_Gain_Above_Max", mapdata_moduleJNI.HosErrors_Cycle_Time_Gain_Above_Max_get());
    public static final HosErrors Trip_No_Canada_Stops = new HosErrors("Trip_No_Canada_Stops", mapdata_moduleJNI.HosErrors_Trip_No_Canada_Stops_get());
    public static final HosErrors Canada_OnDuty_Time_Above_Max = new HosErrors("Canada_OnDuty_Time_Above_Max", mapdata_moduleJNI.HosErrors_Canada_OnDuty_Time_Above_Max_get());
    public static final HosErrors Canada_OnDuty_Time_Below_Min = new HosErrors("Canada_OnDuty_Time_Below_Min", mapdata_moduleJNI.HosErrors_Canada_OnDuty_Time_Below_Min_get());
    public static final HosErrors Canada_Full_Day_Break_Needed = new HosErrors("Canada_Full_Day_Break_Needed", mapdata_moduleJNI.HosErrors_Canada_Full_Day_Break_Needed_get());
    public static final HosErrors Trip_Arrival_Mode_On = new HosErrors("Trip_Arrival_Mode_On", mapdata_moduleJNI.HosErrors_Trip_Arrival_Mode_On_get());
    public static final HosErrors Driver_Switch_Below_Min = new HosErrors("Driver_Switch_Below_Min", mapdata_moduleJNI.HosErrors_Driver_Switch_Below_Min_get());
    public static final HosErrors Driver_Switch_Needed = new HosErrors("Driver_Switch_Needed", mapdata_moduleJNI.HosErrors_Driver_Switch_Needed_get());
    public static final HosErrors Border_Cross_Wait_Above_Max = new HosErrors("Border_Cross_Wait_Above_Max", mapdata_moduleJNI.HosErrors_Border_Cross_Wait_Above_Max_get());
    public static final HosErrors Trip_Above_Max_Dist = new HosErrors("Trip_Above_Max_Dist", mapdata_moduleJNI.HosErrors_Trip_Above_Max_Dist_get());
    public static final HosErrors Trip_Above_Max_Stops = new HosErrors("Trip_Above_Max_Stops", mapdata_moduleJNI.HosErrors_Trip_Above_Max_Stops_get());
    public static final HosErrors Canada_Cycle_Two_Day_Break = new HosErrors("Canada_Cycle_Two_Day_Break", mapdata_moduleJNI.HosErrors_Canada_Cycle_Two_Day_Break_get());
    public static final HosErrors Time_Until_Full_Day_Break_Above_Max = new HosErrors("Time_Until_Full_Day_Break_Above_Max", mapdata_moduleJNI.HosErrors_Time_Until_Full_Day_Break_Above_Max_get());
    public static final HosErrors Time_Until_Full_Day_Break_Below_Min = new HosErrors("Time_Until_Full_Day_Break_Below_Min", mapdata_moduleJNI.HosErrors_Time_Until_Full_Day_Break_Below_Min_get());
    public static final HosErrors Exceeds_Max_On_Duty_Short_Haul = new HosErrors("Exceeds_Max_On_Duty_Short_Haul", mapdata_moduleJNI.HosErrors_Exceeds_Max_On_Duty_Short_Haul_get());
    public static final HosErrors Exceeds_Max_Drive_Short_Haul = new HosErrors("Exceeds_Max_Drive_Short_Haul", mapdata_moduleJNI.HosErrors_Exceeds_Max_Drive_Short_Haul_get());
    public static final HosErrors Exceeds_Max_Radius_Short_Haul = new HosErrors("Exceeds_Max_Radius_Short_Haul", mapdata_moduleJNI.HosErrors_Exceeds_Max_Radius_Short_Haul_get());
    public static final HosErrors No_US_Stops_Short_Haul = new HosErrors("No_US_Stops_Short_Haul", mapdata_moduleJNI.HosErrors_No_US_Stops_Short_Haul_get());
    public static final HosErrors Origin_And_Dest_Diff_Short_Haul = new HosErrors("Origin_And_Dest_Diff_Short_Haul", mapdata_moduleJNI.HosErrors_Origin_And_Dest_Diff_Short_Haul_get());
    public static final HosErrors Primary_And_Alternate_Schedules_Same_Country = new HosErrors("Primary_And_Alternate_Schedules_Same_Country", mapdata_moduleJNI.HosErrors_Primary_And_Alternate_Schedules_Same_Country_get());
    public static final HosErrors Region_Invalid_Hos_Schedule = new HosErrors("Region_Invalid_Hos_Schedule", mapdata_moduleJNI.HosErrors_Region_Invalid_Hos_Schedule_get());
    public static final HosErrors Trip_Not_All_Stops_In_Europe = new HosErrors("Trip_Not_All_Stops_In_Europe", mapdata_moduleJNI.HosErrors_Trip_Not_All_Stops_In_Europe_get());
    public static final HosErrors Driving_Time_Week_Above_Max = new HosErrors("Driving_Time_Week_Above_Max", mapdata_moduleJNI.HosErrors_Driving_Time_Week_Above_Max_get());
    public static final HosErrors Window_OnDuty_Time_Above_Max = new HosErrors("Window_OnDuty_Time_Above_Max", mapdata_moduleJNI.HosErrors_Window_OnDuty_Time_Above_Max_get());
    public static final HosErrors Consec_Drive_Time_Above_Max = new HosErrors("Consec_Drive_Time_Above_Max", mapdata_moduleJNI.HosErrors_Consec_Drive_Time_Above_Max_get());
    public static final HosErrors Driving_Time_Fortnightly_Above_Max = new HosErrors("Driving_Time_Fortnightly_Above_Max", mapdata_moduleJNI.HosErrors_Driving_Time_Fortnightly_Above_Max_get());
    public static final HosErrors Consec_Drive_Time_Above_Max_Split_Long = new HosErrors("Consec_Drive_Time_Above_Max_Split_Long", mapdata_moduleJNI.HosErrors_Consec_Drive_Time_Above_Max_Split_Long_get());
    public static final HosErrors Consec_OnDuty_Time_Above_Max_Split_Long = new HosErrors("Consec_OnDuty_Time_Above_Max_Split_Long", mapdata_moduleJNI.HosErrors_Consec_OnDuty_Time_Above_Max_Split_Long_get());
    public static final HosErrors Daily_Drive_Time_Above_Max_Split_Long = new HosErrors("Daily_Drive_Time_Above_Max_Split_Long", mapdata_moduleJNI.HosErrors_Daily_Drive_Time_Above_Max_Split_Long_get());
    public static final HosErrors Daily_OnDuty_Time_Above_Max_Split_Long = new HosErrors("Daily_OnDuty_Time_Above_Max_Split_Long", mapdata_moduleJNI.HosErrors_Daily_OnDuty_Time_Above_Max_Split_Long_get());
    public static final HosErrors Daily_OnOffDuty_Time_Above_Max_Split_Long = new HosErrors("Daily_OnOffDuty_Time_Above_Max_Split_Long", mapdata_moduleJNI.HosErrors_Daily_OnOffDuty_Time_Above_Max_Split_Long_get());
    public static final HosErrors Daily_Time_Max_Above_Max = new HosErrors("Daily_Time_Max_Above_Max", mapdata_moduleJNI.HosErrors_Daily_Time_Max_Above_Max_get());
    public static final HosErrors Weekly_Time_Max_Above_Max = new HosErrors("Weekly_Time_Max_Above_Max", mapdata_moduleJNI.HosErrors_Weekly_Time_Max_Above_Max_get());
    public static final HosErrors Function_InValid_Region = new HosErrors("Function_InValid_Region", mapdata_moduleJNI.HosErrors_Function_InValid_Region_get());
    public static final HosErrors Function_InValid_Clock = new HosErrors("Function_InValid_Clock", mapdata_moduleJNI.HosErrors_Function_InValid_Clock_get());
    public static final HosErrors Possible_Infinite_Loop = new HosErrors("Possible_Infinite_Loop", mapdata_moduleJNI.HosErrors_Possible_Infinite_Loop_get());
    public static final HosErrors Search_Window_Start_Time_Above_Max = new HosErrors("Search_Window_Start_Time_Above_Max", mapdata_moduleJNI.HosErrors_Search_Window_Start_Time_Above_Max_get());
    public static final HosErrors Search_Window_Start_Time_Below_Min = new HosErrors("Search_Window_Start_Time_Below_Min", mapdata_moduleJNI.HosErrors_Search_Window_Start_Time_Below_Min_get());
    public static final HosErrors Search_Window_End_Time_Above_Max = new HosErrors("Search_Window_End_Time_Above_Max", mapdata_moduleJNI.HosErrors_Search_Window_End_Time_Above_Max_get());
    public static final HosErrors Search_Window_End_Time_Below_Min = new HosErrors("Search_Window_End_Time_Below_Min", mapdata_moduleJNI.HosErrors_Search_Window_End_Time_Below_Min_get());
    public static final HosErrors Search_Window_Start_Time_Below_End_Time = new HosErrors("Search_Window_Start_Time_Below_End_Time", mapdata_moduleJNI.HosErrors_Search_Window_Start_Time_Below_End_Time_get());
    public static final HosErrors Rest_Time_Taken_Below_Min = new HosErrors("Rest_Time_Taken_Below_Min", mapdata_moduleJNI.HosErrors_Rest_Time_Taken_Below_Min_get());
    public static final HosErrors Break_Time_In_Day_Below_Min = new HosErrors("Break_Time_In_Day_Below_Min", mapdata_moduleJNI.HosErrors_Break_Time_In_Day_Below_Min_get());
    public static final HosErrors Break_Time_In_Day_Above_Max = new HosErrors("Break_Time_In_Day_Above_Max", mapdata_moduleJNI.HosErrors_Break_Time_In_Day_Above_Max_get());
    /**
     * A new constant must also be appended to swigValues below. Otherwise swigToEnum cannot find
     * it and throws for its code.
     */
    public static final HosErrors Break_Time_In_Week_Below_Min = new HosErrors("Break_Time_In_Week_Below_Min", mapdata_moduleJNI.HosErrors_Break_Time_In_Week_Below_Min_get());

    /**
     * Returns the stored code. For any constant listed in swigValues, passing this result to
     * swigToEnum gives back a constant carrying the same code.
     */
    public final int swigValue() {
        return this.swigValue;
    }

    /**
     * Returns the name rather than the number, so string concatenation and logging show the
     * constant's identifier instead of its code.
     */
    public String toString() {
        return this.swigName;
    }

    /**
     * Resolves a code to its constant, using only the swigValues array. It throws
     * IllegalArgumentException when no listed constant carries the code, so callers holding an
     * unlisted code must handle that exception.
     */
    public static HosErrors swigToEnum(int swigValue) {
        // Values are usually contiguous from zero, so try a direct index before scanning.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
            // Example: for code 2, this branch is taken only if the third listed constant itself
            // carries code 2; otherwise the loop below searches. The bounds checks are evaluated
            // before the array access, so a negative or too-large code goes to the scan instead of
            // raising ArrayIndexOutOfBoundsException.
            return swigValues[swigValue];
        } else {
            // Covers codes that do not equal their array position. It walks every entry in array
            // order and returns the first match, so if two constants shared a code, the
            // earlier-listed one would be returned here.
            for(int i = 0; i < swigValues.length; ++i) {
                if (swigValues[i].swigValue == swigValue) {
                    return swigValues[i];
                }
            }

            // Reached only after the full scan finds no entry with this code. The message includes
            // the class and the rejected code.
            throw new IllegalArgumentException("No enum " + HosErrors.class + " with value " + swigValue);
        }
    }

    /**
     * Takes its code from the shared counter and then advances the counter. A constant built this
     * way gets one more than the code of the constant constructed just before it.
     */
    private HosErrors(String swigName) {
        this.swigName = swigName;
        this.swigValue = swigNext++;
    }

    /**
     * Records an explicit code, as every constant above does, and moves the counter to one past
     * it. A following one-name constant would therefore continue the sequence from this code.
     */
    private HosErrors(String swigName, int swigValue) {
        this.swigName = swigName;
        this.swigValue = swigValue;
        swigNext = swigValue + 1;
    }

    /**
     * Gives another name to an existing constant's code, then moves the counter past that code.
     * The result is a separate instance with the same swigValue, so an identity comparison with
     * the original fails. swigToEnum would return whichever of the two it finds first.
     */
    private HosErrors(String swigName, HosErrors swigEnum) {
        this.swigName = swigName;
        this.swigValue = swigEnum.swigValue;
        swigNext = this.swigValue + 1;
    }

    /**
     * Lists the constants in declaration order for swigToEnum. It must be declared after them:
     * static initializers run in textual order, and an earlier declaration would fill the array
     * with nulls. Its order also decides which entry the direct-index check in swigToEnum looks
     * at.
     */
    private static HosErrors[] swigValues = new HosErrors[]{Rest_Stop_Insertion_Skipped, Validation_In_Progress, Success, Generic_Failure, Trip_No_US_Stops, Trip_Not_Validated, Trip_Hub_Mode_On, Trip_Highway_Only_On, Trip_HOS_Disabled, Trip_Failed_To_Run, Rest_Stop_Insertion_Failed, Consec_Time_Above_Max, Drive_Time_Above_Max, OnDuty_Time_Above_Max, Consec_Time_Below_Min, Drive_Time_Below_Min, OnDuty_Time_Below_Min, OnDuty_Time_Week_Below_Min, OnDuty_Time_Week_Above_Max, Short_Break_Below_Min, Short_Break_Above_Max, Long_Break_Below_Min, Long_Break_Above_Max, Cycle_Reset_Below_Min, Cycle_Reset_Above_Max, Cycle_Array_Invalid_Length, Cycle_Start_Time_Invalid, Cycle_Exceeds_Weekly_Limit, Cycle_No_Gain_Remaining, Cycle_Time_Gain_Above_Max, Trip_No_Canada_Stops, Canada_OnDuty_Time_Above_Max, Canada_OnDuty_Time_Below_Min, Canada_Full_Day_Break_Needed, Trip_Arrival_Mode_On, Driver_Switch_Below_Min, Driver_Switch_Needed, Border_Cross_Wait_Above_Max, Trip_Above_Max_Dist, Trip_Above_Max_Stops, Canada_Cycle_Two_Day_Break, Time_Until_Full_Day_Break_Above_Max, Time_Until_Full_Day_Break_Below_Min, Exceeds_Max_On_Duty_Short_Haul, Exceeds_Max_Drive_Short_Haul, Exceeds_Max_Radius_Short_Haul, No_US_Stops_Short_Haul, Origin_And_Dest_Diff_Short_Haul, Primary_And_Alternate_Schedules_Same_Country, Region_Invalid_Hos_Schedule, Trip_Not_All_Stops_In_Europe, Driving_Time_Week_Above_Max, Window_OnDuty_Time_Above_Max, Consec_Drive_Time_Above_Max, Driving_Time_Fortnightly_Above_Max, Consec_Drive_Time_Above_Max_Split_Long, Consec_OnDuty_Time_Above_Max_Split_Long, Daily_Drive_Time_Above_Max_Split_Long, Daily_OnDuty_Time_Above_Max_Split_Long, Daily_OnOffDuty_Time_Above_Max_Split_Long, Daily_Time_Max_Above_Max, Weekly_Time_Max_Above_Max, Function_InValid_Region, Function_InValid_Clock, Possible_Infinite_Loop, Search_Window_Start_Time_Above_Max, Search_Window_Start_Time_Below_Min, Search_Window_End_Time_Above_Max, Search_Window_End_Time_Below_Min, Search_Window_Start_Time_Below_End_Time, Rest_Time_Taken_Below_Min, Break_Time_In_Day_Below_Min, Break_Time_In_Day_Above_Max, Break_Time_In_Week_Below_Min};
    /**
     * Counter shared by the constructors. Only the one-name constructor reads it to pick a code;
     * the other two constructors only move it forward.
     */
    private static int swigNext = 0;
}
