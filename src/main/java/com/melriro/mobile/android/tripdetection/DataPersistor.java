/*
 * Output contract with open, persist for trips, records or raw strings, and close; every method
 * may throw Exception.
 */
package com.melriro.mobile.android.tripdetection;

import com.norsatia.android.provider.Recordable;

public interface DataPersistor {
    void open(String base) throws Exception;
    void persist(Trip trip) throws Exception;
    void persist(Recordable record) throws Exception;
    void persist(String data) throws Exception;
    void close() throws Exception;
}
