// Stands in for com.google.mlkit.vision.barcode.Barcode (ML Kit barcode-scanning; its model needs Google Play services).
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

public class Barcode
{
    private final int m_format;
    private final String m_rawValue;
    private final Rect m_boundingBox;

    Barcode(int format, String rawValue, Rect boundingBox)
    {
        m_format = format;
        m_rawValue = rawValue;
        m_boundingBox = boundingBox;
    }

    public int getFormat() { return m_format; }

    public String getRawValue() { return m_rawValue; }

    public Rect getBoundingBox() { return m_boundingBox; }
}
