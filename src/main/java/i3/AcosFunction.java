/*
 * Wraps Math.acos as a one-argument exp4j function and converts the result to degrees: acos(0.5)
 * gives 60, and inputs outside -1..1 give NaN.
 */
package i3;

import com.example.simplecalculate.ui.activity.MainActivity;

import net.objecthunter.exp4j.function.Function;

/** Arccosine in degrees. */
public class AcosFunction extends Function {

    public AcosFunction(MainActivity activity, String name) {
        super(name, 1);
    }

    @Override
    public double apply(double... args) {
        return Math.toDegrees(Math.acos(args[0]));
    }
}
