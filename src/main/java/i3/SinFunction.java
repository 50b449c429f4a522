/*
 * Converts the degree argument to radians before calling Math.sin: sin(30) gives about 0.5, while
 * sin(180) gives a tiny nonzero value rather than 0.
 */
package i3;

import com.example.simplecalculate.ui.activity.MainActivity;

import net.objecthunter.exp4j.function.Function;

/** Sine of an angle in degrees. */
public class SinFunction extends Function {

    public SinFunction(MainActivity activity, String name) {
        super(name, 1);
    }

    @Override
    public double apply(double... args) {
        return Math.sin(Math.toRadians(args[0]));
    }
}
