package com.melleno.selene.controls.scanner;

// A barcode value already sent during continuous scanning, and when (elapsed realtime ms) it was last sent
//
public class ScannedBarcode
{
    private final String value;
    private long scannedTime;

    public ScannedBarcode(String value, long scannedTime)
    {
        this.value = value;
        this.scannedTime = scannedTime;
    }

    public String getValue()
    {
        return value;
    }

    public long getScannedTime()
    {
        return scannedTime;
    }

    public void setScannedTime(long scannedTime)
    {
        this.scannedTime = scannedTime;
    }
}
