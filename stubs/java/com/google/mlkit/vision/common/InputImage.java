// Stands in for com.google.mlkit.vision.common.InputImage (ML Kit vision-common, which logs each frame through Google's telemetry transport, absent here): a camera frame and its rotation.
package com.google.mlkit.vision.common;

import android.media.Image;

public class InputImage
{
    private final Image m_image;
    private final int m_rotation;

    private InputImage(Image image, int rotationDegrees)
    {
        m_image = image;
        m_rotation = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees)
    {
        return new InputImage(image, rotationDegrees);
    }

    public Image getMediaImage() { return m_image; }

    public int getWidth() { return m_image.getWidth(); }

    public int getHeight() { return m_image.getHeight(); }

    public int getRotationDegrees() { return m_rotation; }
}
