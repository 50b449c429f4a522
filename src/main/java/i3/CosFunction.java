/*
 * Converts the degree argument to radians before calling Math.cos: cos(60) gives about 0.5, while
 * cos(90) gives a tiny nonzero value rather than exactly 0.
 */
package i3;

import com.example.simplecalculate.ui.activity.MainActivity;

import net.objecthunter.exp4j.function.Function;

/** Cosine of an angle in degrees. */
public class CosFunction extends Function {

    public CosFunction(MainActivity activity, String name) {
        super(name, 1);
    }

    @Override
    public double apply(double... args) {
        return Math.cos(Math.toRadians(args[0]));
    }
}
