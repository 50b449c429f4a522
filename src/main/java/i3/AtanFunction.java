/*
 * Wraps Math.atan as a one-argument exp4j function and converts the result to degrees: atan(1)
 * gives 45, and every result lies within -90..90.
 */
package i3;

import com.example.simplecalculate.ui.activity.MainActivity;

import net.objecthunter.exp4j.function.Function;

/** Arctangent in degrees. */
public class AtanFunction extends Function {

    public AtanFunction(MainActivity activity, String name) {
        super(name, 1);
    }

    @Override
    public double apply(double... args) {
        return Math.toDegrees(Math.atan(args[0]));
    }
}
