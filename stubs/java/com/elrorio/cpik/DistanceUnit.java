// Stand-in for the navigation engine's DistanceUnit: a distance kept in inches.
package com.elrorio.cpik;

public class DistanceUnit {
    private double m_inches;

    private DistanceUnit(double inches) {
        m_inches = inches;
    }

    public static DistanceUnit fromInches(double inches) {
        return new DistanceUnit(inches);
    }

    private void setInternalDistance(double inches) {
        m_inches = inches;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DistanceUnit && ((DistanceUnit) other).m_inches == m_inches;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(m_inches);
    }

    @Override
    public String toString() {
        return m_inches + " in";
    }
}
