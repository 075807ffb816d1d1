// Stands in for com.google.mlkit.vision.barcode.BarcodeScannerOptions (ML Kit barcode-scanning; its model needs Google Play services).
package com.google.mlkit.vision.barcode;

public class BarcodeScannerOptions
{
    final int m_formats;

    private BarcodeScannerOptions(int formats)
    {
        m_formats = formats;
    }

    public static class Builder
    {
        private int m_formats;

        /** Format bits, ORed; 0 is every format. */
        public Builder setBarcodeFormats(int format, int... moreFormats)
        {
            m_formats = format;
            for (int f : moreFormats)
                m_formats |= f;
            return this;
        }

        public BarcodeScannerOptions build()
        {
            return new BarcodeScannerOptions(m_formats);
        }
    }
}
