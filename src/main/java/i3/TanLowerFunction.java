/*
 * Takes radians directly. When |cos x| is under 1e-12, as it is at x = π/2 in doubles, it returns
 * positive infinity on either side.
 */
package i3;

import com.example.simplecalculate.ui.activity.MainActivity;

import net.objecthunter.exp4j.function.Function;

/** Tangent in radians, infinite where the cosine is about 0. */
public class TanLowerFunction extends Function {

    public TanLowerFunction(MainActivity activity, String name) {
        super(name, 1);
    }

    @Override
    public double apply(double... args) {
        return Math.abs(Math.cos(args[0])) < 1e-12 ? Double.POSITIVE_INFINITY : Math.tan(args[0]);
    }
}
