/*
 * Defines n! as an exp4j operator built from the given symbol, arity, associativity and
 * precedence. apply multiplies 2..n in doubles, so 5 gives 120 and both 0 and 1 give 1. Negatives
 * and fractions such as 2.5 throw IllegalArgumentException.
 */
package i3;

import com.example.simplecalculate.ui.activity.MainActivity;

import net.objecthunter.exp4j.operator.Operator;

/** The postfix factorial n!, for whole n >= 0. */
public class FactorialFunction extends Operator {

    public FactorialFunction(MainActivity activity, String symbol, int operands, boolean leftAssociative, int precedence) {
        super(symbol, operands, leftAssociative, precedence);
    }

    @Override
    public double apply(double... args) {
        double n = args[0];
        if (n < 0 || n != Math.floor(n)) {
            throw new IllegalArgumentException("Factorial needs a whole number >= 0");
        }
        double result = 1;
        // Past 170! the double is infinite, so the loop stops there (a large n would never end).
        for (int i = 2; i <= n && result < Double.POSITIVE_INFINITY; i++) {
            result *= i;
        }
        return result;
    }
}
