package util;

/** Arithmetic helpers of the calculator and the converters. */
public class UnitMath {

    /** a divided by b. */
    public static double divide(double a, double b) {
        return a / b;
    }
}
