/*
 * Tests for an odd multiple of 90 before converting, because the tangent of the radian value would
 * give a huge finite number: 90 and -270 give infinity, and 45 gives about 1.
 */
package i3;

import com.example.simplecalculate.ui.activity.MainActivity;

import net.objecthunter.exp4j.function.Function;

/** Tangent of an angle in degrees, infinite at 90 + k * 180. */
public class TanFunction extends Function {

    public TanFunction(MainActivity activity, String name) {
        super(name, 1);
    }

    @Override
    public double apply(double... args) {
        return Math.abs(args[0] % 180) == 90 ? Double.POSITIVE_INFINITY : Math.tan(Math.toRadians(args[0]));
    }
}
