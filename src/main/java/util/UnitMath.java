/*
 * Evaluates calculator token arrays in two passes: toReversePolish reorders them by precedence
 * into reverse Polish order, and evaluate folds that order on a BigDecimal stack. Around that core
 * sit helpers that share only the constant tables: radix conversion of a decimal string, the
 * spelled-out RMB amount built digit by digit from DIGITS and UNITS, and summary statistics over a
 * double array. The instance methods keep no state, so one object can serve any number of calls.
 */
package util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The calculator's arithmetic: a two-stack evaluator over the tokens of
 * NumberFormatter.splitExpression, base conversion, the RMB capital amount and the statistics of
 * the history dialog.
 */
public class UnitMath {

    /**
     * The list order is the precedence order that precedence() reads through indexOf, so inserting
     * or moving an entry shifts the levels of everything after it.
     */
    private static final List<String> OPERATORS = Arrays.asList("OR", "XOR", "AND", "<<", ">>", "+", "-", "*", "/", "NOT");
    private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
    /**
     * Index i is the unit of a digit i places from the end of its four-digit group; index 0 is
     * never read because toCapitalAmount skips the unit when position % 4 is 0.
     */
    private static final String UNITS = "\0拾佰仟";

    /** Precedence, from OR (0) up to NOT; << and >> share one level, as do + -, and * /. */
    private static int precedence(String operator) {
        int index = OPERATORS.indexOf(operator);
        // Index ranges map to levels, e.g. "<<" at index 3 and ">>" at 4 both give 3, "*" at 7 and
        // "/" at 8 both give 5, and NOT at 9 gives 6.
        return index < 3 ? index : index < 5 ? 3 : index < 7 ? 4 : index < 9 ? 5 : 6;
    }

    /** Orders the tokens in reverse Polish notation. */
    public ArrayList<String> toReversePolish(String[] tokens) {
        ArrayList<String> output = new ArrayList<>();
        Deque<String> stack = new ArrayDeque<>();
        for (String token : tokens) {
            if ("(".equals(token)) {
                stack.push(token);
            } else if (")".equals(token)) {
                while (!stack.isEmpty() && !"(".equals(stack.peek())) {
                    output.add(stack.pop());
                }
                // Discards the matching "("; for an unmatched ")" the stack is empty and poll
                // returns null instead of throwing.
                stack.poll();
            } else if (OPERATORS.contains(token)) {
                // NOT is a prefix operator: it waits for its operand instead of popping.
                while (!"NOT".equals(token) && !stack.isEmpty() && !"(".equals(stack.peek())
                        && precedence(stack.peek()) >= precedence(token)) {
                    // Using >= pops equal levels, which makes binary operators left-associative: 8
                    // - 3 - 1 becomes 8 3 - 1 -, i.e. 4. A waiting NOT has the top level, so the
                    // next binary operator pops it: NOT 5 AND 3 becomes 5 NOT 3 AND.
                    output.add(stack.pop());
                }
                stack.push(token);
            } else {
                output.add(token);
            }
        }
        // Any "(" still on the stack is dropped, so a missing ")" acts as if it closed at the end.
        while (!stack.isEmpty()) {
            String operator = stack.pop();
            if (!"(".equals(operator)) {
                output.add(operator);
            }
        }
        return output;
    }

    /** Evaluates the tokens; division by zero and a malformed expression throw. */
    public String evaluate(String[] tokens) {
        Deque<BigDecimal> values = new ArrayDeque<>();
        for (String token : toReversePolish(tokens)) {
            if (!OPERATORS.contains(token)) {
                // Any token that is not an operator must parse as a BigDecimal, otherwise
                // NumberFormatException escapes.
                values.push(new BigDecimal(token));
                continue;
            }
            // The right operand is on top because operands were pushed in order; an operator
            // without enough operands makes pop throw NoSuchElementException.
            BigDecimal b = values.pop();
            if ("NOT".equals(token)) {
                // Bitwise operators work on longValue, which drops any fraction: NOT 5 gives -6,
                // and NOT 2.7 gives the same as NOT 2, i.e. -3.
                values.push(BigDecimal.valueOf(~b.longValue()));
                continue;
            }
            BigDecimal a = values.pop();
            switch (token) {
                case "+": values.push(a.add(b)); break;
                case "-": values.push(a.subtract(b)); break;
                case "*": values.push(a.multiply(b)); break;
                // DECIMAL128 keeps 34 significant digits, so 1 / 3 yields 0.333… with 34 threes
                // instead of the exception an exact divide throws on a non-terminating result; a
                // zero divisor still throws ArithmeticException.
                case "/": values.push(a.divide(b, MathContext.DECIMAL128)); break;
                case "AND": values.push(BigDecimal.valueOf(a.longValue() & b.longValue())); break;
                case "OR": values.push(BigDecimal.valueOf(a.longValue() | b.longValue())); break;
                case "XOR": values.push(BigDecimal.valueOf(a.longValue() ^ b.longValue())); break;
                // Java masks a long shift count to its low six bits, so 1 << 65 gives 2.
                case "<<": values.push(BigDecimal.valueOf(a.longValue() << b.intValue())); break;
                // Only ">>" reaches this branch, since every other operator is matched above; it
                // is an arithmetic shift that keeps the sign.
                default: values.push(BigDecimal.valueOf(a.longValue() >> b.intValue()));
            }
        }
        // Operands left without an operator, e.g. "1 2", leave two values and are rejected here.
        if (values.size() != 1) {
            throw new IllegalArgumentException("Malformed expression");
        }
        return values.pop().toPlainString();
    }

    /**
     * Writes a decimal value in radix 2, 8, 10 or 16; the integer part as a 32-bit or, with x64,
     * a 64-bit two's complement. Text that is no number is returned as it is.
     */
    public String convertBase(String decimal, int radix, Boolean x64) {
        BigDecimal value;
        try {
            // Grouping commas are removed first, so "1,024" parses as 1024.
            value = new BigDecimal(decimal.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return decimal;
        }
        if (radix == 10) {
            // For example "1,200.50" comes back as 1200.5.
            return value.stripTrailingZeros().toPlainString();
        }
        // Without x64 the int is masked into a long so negatives print as unsigned 32-bit
        // patterns: -1 gives FFFFFFFF, while with x64 it gives sixteen F digits. Any fraction is
        // dropped, and x64 is unboxed, so null throws.
        long bits = x64 ? value.longValue() : value.intValue() & 0xFFFFFFFFL;
        // Any radix other than 2 or 8 falls through to hexadecimal.
        String text = radix == 2 ? Long.toBinaryString(bits) : radix == 8 ? Long.toOctalString(bits) : Long.toHexString(bits);
        return text.toUpperCase();
    }

    /** The Chinese upper-case RMB amount, rounded to the fen, e.g. 1005.2 gives 壹仟零伍元贰角. */
    public String toCapitalAmount(String amount) {
        // Half-up rounding to two places turns 0.005 into 0.01; text that is not a number throws
        // NumberFormatException.
        BigDecimal value = new BigDecimal(amount.replace(",", "").trim()).setScale(2, RoundingMode.HALF_UP);
        // The amount in fen, sign dropped; longValueExact throws ArithmeticException if it does
        // not fit a long.
        long fen = value.abs().movePointRight(2).longValueExact();
        if (fen == 0) {
            return "零元整";
        }
        StringBuilder out = new StringBuilder(value.signum() < 0 ? "负" : "");
        String yuan = Long.toString(fen / 100);
        boolean zero = false;
        // Below one yuan the integer digits are skipped, since yuan is then just "0". Trace
        // 1005.2: 壹 with 仟, two zeros only set the flag, then 零伍, giving 壹仟零伍 before 元.
        for (int i = 0; fen >= 100 && i < yuan.length(); i++) {
            int digit = yuan.charAt(i) - '0';
            int position = yuan.length() - 1 - i;
            if (digit == 0) {
                // A run of zeros is only remembered and is written as a single 零 before the next
                // non-zero digit.
                zero = true;
            } else {
                if (zero) {
                    out.append('零');
                }
                zero = false;
                out.append(DIGITS.charAt(digit));
                if (position % 4 != 0) {
                    out.append(UNITS.charAt(position % 4));
                }
            }
            // 万 closes each group of four digits that is not all zeros; 亿 always closes its group,
            // so 10^12 reads 壹万亿.
            if (position > 0 && position % 4 == 0
                    && (position % 8 == 0 || Long.parseLong(yuan.substring(Math.max(0, i - 3), i + 1)) != 0)) {
                // The substring is the group's digits through this one, e.g. for 100000 yuan at i
                // = 1 it is "10", non-zero, so 万 follows and the result starts 壹拾万.
                out.append(position % 8 == 0 ? '亿' : '万');
            }
        }
        if (fen >= 100) {
            out.append('元');
        }
        // For 100520 fen, jiao is 2 and cent is 0.
        int jiao = (int) (fen / 10 % 10);
        int cent = (int) (fen % 10);
        if (jiao == 0 && cent == 0) {
            return out.append('整').toString();
        }
        if (jiao > 0) {
            out.append(DIGITS.charAt(jiao)).append('角');
        } else if (fen >= 100) {
            // Whole yuan followed by a fen digit alone get a bridging 零: 1.05 gives 壹元零伍分, while
            // 0.05 gives just 伍分.
            out.append('零');
        }
        if (cent > 0) {
            out.append(DIGITS.charAt(cent)).append('分');
        }
        return out.toString();
    }

    /**
     * One statistic of the values, rounded to scale places: 0 min, 1 max, 2 average, 3 sum,
     * 4 standard deviation, 5 variance (both of the population), 6 geometric mean, 7 median.
     */
    public static String statistic(double[] values, int index, int scale) {
        if (values.length == 0) {
            throw new IllegalArgumentException("No values");
        }
        // Sorting a copy leaves the caller's array untouched while giving min, max and median by
        // position.
        double[] sorted = values.clone();
        Arrays.sort(sorted);
        int n = sorted.length;
        double sum = 0, logSum = 0, squares = 0;
        for (double v : sorted) {
            sum += v;
            // Math.log of zero is negative infinity, which makes the geometric mean 0.
            logSum += Math.log(v);
        }
        double mean = sum / n;
        for (double v : sorted) {
            // A second pass with the finished mean; dividing by n below gives population figures,
            // e.g. {1, 3} has variance 1.
            squares += (v - mean) * (v - mean);
        }
        // The median averages the middle pair when n is even: {1, 2, 3, 4} gives 2.5. An index
        // outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        double[] results = {sorted[0], sorted[n - 1], mean, sum, Math.sqrt(squares / n), squares / n,
                Math.exp(logSum / n), n % 2 == 1 ? sorted[n / 2] : (sorted[n / 2 - 1] + sorted[n / 2]) / 2};
        // Going through Double.toString keeps the double's shortest decimal form;
        // stripTrailingZeros then turns 2.50 into 2.5. A NaN or infinite result throws
        // NumberFormatException.
        return new BigDecimal(Double.toString(results[index])).setScale(scale, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** a divided by b (the converters' unit ratios). */
    public static double divide(double a, double b) {
        // Plain double division: a zero b gives infinity or NaN rather than an exception.
        return a / b;
    }
}
