// Stands in for com.google.mlkit.vision.barcode.BarcodeScanning (ML Kit barcode-scanning; its model needs Google Play services).
package com.google.mlkit.vision.barcode;

public class BarcodeScanning
{
    private BarcodeScanning() {}

    public static BarcodeScanner getClient(BarcodeScannerOptions options)
    {
        return new BarcodeScanner(options.m_formats);
    }
}
