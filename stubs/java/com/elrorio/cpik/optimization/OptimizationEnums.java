// Stand-in for the navigation engine's OptimizationEnums.
package com.elrorio.cpik.optimization;

public class OptimizationEnums {
    public enum OptimizationError {
        OPT_TIMEOUT, OPT_CANCEL, OPT_NONGEOCODABLE_HEADER_STOPS
    }

    public enum OptimizationStopError {
        ERROR_GEOCODE, ERROR_MAXDISTANCE, ERROR_DELIVERY_MIDNIGHT, ERROR_TIME_WINDOW, ERROR_WAIT_TIME,
        ERROR_INVALID_STATIC, ERROR_BREAK_INSERT
    }

    public enum OptimizationNotification {
        OPT_DELIVERY_24HOURS
    }

    public enum OptimizationStatus {
        SUCCESS, FAILED_OPT_ALREADY_RUNNING, FAILED_OPT_UNLICENSED, FAILED_GENERAL_ERROR
    }
}
