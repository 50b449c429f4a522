/*
 * Wraps Math.asin as a one-argument exp4j function and converts the result to degrees: asin(0.5)
 * gives 30, and inputs outside -1..1 give NaN.
 */
package i3;

import com.example.simplecalculate.ui.activity.MainActivity;

import net.objecthunter.exp4j.function.Function;

/** Arcsine in degrees. */
public class AsinFunction extends Function {

    public AsinFunction(MainActivity activity, String name) {
        super(name, 1);
    }

    @Override
    public double apply(double... args) {
        return Math.toDegrees(Math.asin(args[0]));
    }
}
