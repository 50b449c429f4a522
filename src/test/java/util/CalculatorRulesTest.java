/*
 * Plain JUnit tests of the calculation rules in UnitMath and NumberFormatter, using
 * ExpressionBuffer for the input buffers. The eval helper completes an expression with "=", splits
 * it into tokens, evaluates it and formats the result with the argument 11. The other tests call
 * the input rules, base conversion, the Chinese capital amount and the statistic functions
 * directly. Each test asserts exact output strings.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import e.ExpressionBuffer;

/** The rules the calculator's jobs rest on: evaluation, base conversion, capital amount, statistics. */
public class CalculatorRulesTest {

    private final UnitMath math = new UnitMath();
    private final NumberFormatter formatter = new NumberFormatter();

    /**
     * completeExpression changes the builder in place; its result, not the raw input, is what gets
     * split. The 11 caps decimals, as 1/3 giving eleven 3s shows.
     */
    private String eval(String expression) {
        StringBuilder text = new StringBuilder(expression);
        formatter.completeExpression(text, "=");
        return formatter.formatResult(math.evaluate(NumberFormatter.splitExpression(text.toString())), 11);
    }

    @Test
    public void evaluationFollowsPrecedenceSignsAndParentheses() {
        assertEquals("14", eval("2+3*4="));
        assertEquals("20", eval("(2+3)*4"));
        assertEquals("6", eval("-3*-2"));
        assertEquals("-5", eval("-(2+3)"));
        // A digit directly before a parenthesis multiplies: 2(3) is 2×3.
        assertEquals("6", eval("2(3)"));
        assertEquals("8", eval("+8"));
        assertEquals("0.33333333333", eval("1/3"));
        // Small results are printed in full decimals, not in E notation.
        assertEquals("0.0000015", eval("1.5E-6"));
        // an open parenthesis is closed and a trailing operator dropped
        assertEquals("5", eval("(2+3*(1+0"));
        assertEquals("12", eval("12+"));
        // lastResult keeps the last formatted result, here the "12" just returned.
        assertEquals("12", formatter.lastResult);
        // Dividing by zero throws; it yields no infinity or error text.
        assertThrows(ArithmeticException.class, () -> eval("7/0"));
    }

    @Test
    public void programmerOperators() {
        // 12 = 1100 and 10 = 1010 in binary, giving AND 1000 = 8, OR 1110 = 14 and XOR 0110 = 6;
        // NOT 5 is -6 in two's complement.
        assertEquals("8", eval("12AND10"));
        assertEquals("14", eval("12OR10"));
        assertEquals("6", eval("12XOR10"));
        assertEquals("-6", eval("NOT5"));
        assertEquals("16", eval("1<<4"));
        assertEquals("3", eval("12>>2"));
        // AND binds tighter than OR, shifts tighter than AND, + tighter than shifts
        assertEquals("13", eval("1OR12AND14"));
        // 8 is (1+1)<<2. If the shift bound tighter, the result would be 1+4 = 5.
        assertEquals("8", eval("1+1<<2"));
    }

    @Test
    public void inputRulesKeepBothBuffersInStep() {
        ExpressionBuffer display = new ExpressionBuffer(4);
        ExpressionBuffer calc = new ExpressionBuffer(4);
        for (String token : new String[]{"2", "×", "-"}) {
            formatter.appendToken(display, token);
        }
        // "+" after "2×-" replaces both trailing operators, leaving "2+".
        formatter.appendToken(display, "+");
        assertEquals("2+", display.toString());
        // The same "()" key opens a parenthesis after an operator and closes it after 1.5.
        formatter.appendToken(display, "()");
        formatter.appendToken(display, "1");
        formatter.appendToken(display, ".");
        // A true result marks a token that was refused. The second "." and the π after 1.5 are
        // both left out of "2+(1.5)=".
        assertEquals(true, formatter.appendToken(display, "."));
        formatter.appendToken(display, "5");
        assertEquals(true, formatter.appendToken(display, "π"));
        formatter.appendToken(display, "()");
        formatter.appendToken(display, "=");
        assertEquals("2+(1.5)=", display.toString());
        assertEquals(true, formatter.appendToken(display, "="));

        display.delete(0, display.length()).append("2+sin(");
        calc.append("2+Sin(");
        // "sin(" in the display and "Sin(" in the calc buffer go as one unit, so the two buffers
        // stay in step.
        formatter.deleteLast(display, calc);
        assertEquals("2+", display.toString());
        assertEquals("2+", calc.toString());
        display.append("e");
        calc.append(NumberFormatter.E);
        // The "e" shown and the E constant are removed together.
        formatter.deleteLast(display, calc);
        assertEquals("2+|2+", display + "|" + calc);
        assertEquals(true, formatter.isNegativeSign("2×-", 1));
        assertEquals(false, formatter.isNegativeSign("2-", 1));
    }

    @Test
    public void groupingAndBaseConversion() {
        // Separators go into the integer part of each number only. The decimals and the short "12"
        // stay as they are.
        assertEquals("1,234,567.8912+12", NumberFormatter.formatWithSeparator("1234567.8912+12", ",", null));
        // Digits group in fours from the right: 100000000 becomes 1 0000 0000.
        assertEquals("1 0000 0000", NumberFormatter.groupDigits("100000000", " "));
        assertEquals("1010", math.convertBase("10", 2, false));
        // -1 becomes 32-bit two's complement, eight Fs; the true flag gives 64 bits and sixteen
        // Fs.
        assertEquals("FFFFFFFF", math.convertBase("-1", 16, false));
        assertEquals("FFFFFFFFFFFFFFFF", math.convertBase("-1", 16, true));
        assertEquals("17777777777", math.convertBase("2147483647", 8, false));
        // 4294967296 is 2^32. Cut to 32 bits it is 0, while with 64 bits it is a 1 followed by 32
        // zeros.
        assertEquals("0", math.convertBase("4294967296", 2, false));
        assertEquals("100000000000000000000000000000000", math.convertBase("4294967296", 2, true));
        // A base-10 conversion drops the trailing zero.
        assertEquals("12.5", math.convertBase("12.50", 10, false));
        // Text that is not a number, such as an error word, passes through unchanged.
        assertEquals("BinErr", math.convertBase("BinErr", 2, false));
    }

    @Test
    public void capitalAmount() {
        assertEquals("零元整", math.toCapitalAmount("0"));
        assertEquals("壹拾元整", math.toCapitalAmount("10"));
        // Commas are accepted in the input, and the zero run inside 1005 is read as a single 零.
        assertEquals("壹仟零伍元贰角", math.toCapitalAmount("1,005.2"));
        assertEquals("壹亿零壹万元整", math.toCapitalAmount("100010000"));
        // 10^12 is written as 万亿, and the zeros down to the 万 group collapse to one 零.
        assertEquals("壹万亿零壹万元整", math.toCapitalAmount("1000000010000"));
        assertEquals("壹拾万零叁拾元整", math.toCapitalAmount("100030"));
        assertEquals("伍分", math.toCapitalAmount("0.05"));
        // Amounts round to fen: 1.049 becomes 1.05.
        assertEquals("壹元零伍分", math.toCapitalAmount("1.049"));
        assertEquals("负壹拾贰元叁角肆分", math.toCapitalAmount("-12.34"));
    }

    @Test
    public void statistics() {
        // Sorted: 2 4 4 4 5 5 7 9. Index 0 gives the minimum 2, 1 the maximum 9, 2 the mean 40/8 =
        // 5 and 3 the sum 40. Index 4 gives 2, the population standard deviation: the squared
        // deviations sum to 32, and 32/8 = 4, whose root is 2. Index 5 gives 4, and 7 the median
        // (4+5)/2 = 4.5.
        double[] values = {9, 2, 4, 4, 4, 5, 5, 7};
        String[] expected = {"2", "9", "5", "40", "2", "4", "4.5"};
        int[] index = {0, 1, 2, 3, 4, 5, 7};
        for (int i = 0; i < index.length; i++) {
            assertEquals("statistic " + index[i], expected[i], UnitMath.statistic(values, index[i], 11));
        }
        // 4 fits the geometric mean √(2×8). A negative value makes it throw, as the next lines but
        // one check.
        assertEquals("4", UnitMath.statistic(new double[]{2, 8}, 6, 11));
        assertEquals("3", UnitMath.statistic(new double[]{5, 1, 3}, 7, 11));
        // The last argument caps decimals: 1/3 printed with 5 places.
        assertEquals("0.33333", UnitMath.statistic(new double[]{1, 0, 0}, 2, 5));
        assertThrows(RuntimeException.class, () -> UnitMath.statistic(new double[]{-2, 8}, 6, 11));
        // Summing an empty array throws; it does not give 0.
        assertThrows(RuntimeException.class, () -> UnitMath.statistic(new double[0], 3, 11));
    }
}
