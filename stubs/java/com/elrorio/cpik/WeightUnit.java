// Stand-in for the navigation engine's WeightUnit: a weight kept in pounds.
package com.elrorio.cpik;

public class WeightUnit {
    private double m_pounds;

    private WeightUnit(double pounds) {
        m_pounds = pounds;
    }

    public static WeightUnit fromPounds(double pounds) {
        return new WeightUnit(pounds);
    }

    private void setInternalWeight(double pounds) {
        m_pounds = pounds;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WeightUnit && ((WeightUnit) other).m_pounds == m_pounds;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(m_pounds);
    }

    @Override
    public String toString() {
        return m_pounds + " lb";
    }
}
