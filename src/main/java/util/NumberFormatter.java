/*
 * Keeps two views of one expression in step: a display buffer with symbols such as ×, ÷, √ and π,
 * and a calc buffer with the spellings listed in TOKENS. appendToken and insertAtCursor change a
 * buffer under the input rules, and deleteLast removes the same token from both buffers.
 * completeExpression and splitExpression prepare text for evaluation. An instance holds only
 * lastResult, which formatResult overwrites; the static formatting helpers need no instance.
 */
package util;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import e.ExpressionBuffer;
import settings.AppSettings;

/**
 * Input rules for the calculator's expression buffers, and the formatting of numbers for the
 * screen and for speech. lastResult holds the latest result.
 */
public class NumberFormatter {

    public static final String E = "2.71828182845904523536";
    public static final String PI = "3.14159265358979323846";
    /** Each display token with the calc spellings that stand for it, so that deleteLast keeps both buffers in step. */
    private static final String[][] TOKENS = {
            {"asin(", "asin(", "Asin("}, {"acos(", "acos(", "Acos("}, {"atan(", "atan(", "Atan("},
            {"acot(", "atan(1/", "Atan(1/"}, {"sin(", "sin(", "Sin("}, {"cos(", "cos(", "Cos("},
            {"tan(", "tan(", "Tan("}, {"cot(", "1/tan(", "1/Tan("}, {"√(", "sqrt("}, {"ln(", "log("},
            {"lg(", "log10("}, {"e^(", E + "^("}, {"10^(", "10^("}, {"^(1÷", "^(1/"}, {"^(2)", "^(2)"},
            {"^(-1)", "^(-1)"}, {"^(", "^("}, {"e", E}, {"π", PI}, {"%", "/100*", "/100", "%"},
            {"÷", "/", "÷"}, {"×", "*", "×"}};
    /**
     * Single-character operators; a new one replaces any run of these at the end.
     */
    private static final String OPERATORS = "+-×÷*/";
    /**
     * Indexed by digit value, so digit 3 picks the fourth character.
     */
    private static final String SPEECH_DIGITS = "零壹贰叁肆伍陆柒捌玖";

    /**
     * Starts at "0" and is replaced on each formatResult call.
     */
    public String lastResult = "0";

    public String getLastResult() {
        return lastResult;
    }

    public void setLastResult(String lastResult) {
        this.lastResult = lastResult;
    }

    /** Inserts text at offsetFromEnd; at the end the input rules of appendToken apply. */
    public void insertAtCursor(ExpressionBuffer buffer, String text, int offsetFromEnd) {
        // An offset of zero or less means the end. Inside the text no input rules apply, and "()"
        // always opens a parenthesis there.
        if (offsetFromEnd <= 0) {
            appendToken(buffer, text);
        } else {
            buffer.insert("()".equals(text) ? "(" : text, offsetFromEnd);
        }
    }

    /**
     * Appends a token at the end. Returns true when the token is refused: a second dot in a
     * number, a constant right after a number, or "=" on an empty or finished expression. "()"
     * opens or closes a parenthesis, an operator replaces the ones before it (a minus may follow
     * × or ÷ as a sign), and "=" closes the open parentheses first.
     */
    public boolean appendToken(ExpressionBuffer buffer, String token) {
        StringBuilder text = buffer.builder;
        // 0 marks an empty buffer; none of the tests below matches it as a digit or symbol.
        char last = text.length() > 0 ? text.charAt(text.length() - 1) : 0;
        // Open parentheses still unclosed, e.g. 2 for "(3+(4".
        int open = count(text, '(') - count(text, ')');
        switch (token) {
            case "()":
                // Closes only when a parenthesis is open and the last character ends an operand.
                // "(3" takes ")", while "3+", or "3" with none open, takes "(". There is no
                // implicit multiplication, so "3" becomes "3(".
                token = open > 0 && (Character.isDigit(last) || ")!%eπ.".indexOf(last) >= 0) ? ")" : "(";
                break;
            case "=":
                if (text.length() == 0 || last == '=') {
                    return true;
                }
                // Every open parenthesis is closed before "=", so "(2+(3" becomes "(2+(3))=".
                while (open-- > 0) {
                    text.append(')');
                }
                break;
            case ".":
                // The match is the trailing run of digits and dots, which is the number being
                // typed. "1.5+2" gives "2", so a dot is allowed; "1.5" refuses it.
                Matcher number = Pattern.compile("[0-9.]*$").matcher(text);
                if (number.find() && number.group().contains(".")) {
                    return true;
                }
                break;
            case "e":
            case "π":
            case E:
            case PI:
                // A constant right after a digit, a dot, ")" or another constant is refused, in
                // symbol or full numeric form, as there is no implicit multiplication.
                if (last != 0 && (Character.isDigit(last) || ".)eπ".indexOf(last) >= 0)) {
                    return true;
                }
                break;
            default:
                // A minus straight after ×, ÷, * or / stays as the sign of the next number.
                boolean sign = "-".equals(token) && "×÷*/".indexOf(last) >= 0;
                // Removes the whole run of trailing operators: "3×-" followed by "+" becomes "3+",
                // and "3+" followed by "-" becomes "3-". Digits and multi-character tokens such as
                // "sin(" pass through untouched.
                while (!sign && token.length() == 1 && OPERATORS.contains(token) && text.length() > 0
                        && OPERATORS.indexOf(text.charAt(text.length() - 1)) >= 0) {
                    text.deleteCharAt(text.length() - 1);
                }
        }
        text.append(token);
        return false;
    }

    /** Deletes the character before the cursor, offsetFromEnd counted from the end. */
    public void deleteAtCursor(ExpressionBuffer buffer, int offsetFromEnd) {
        // Offset 0 deletes the last character. An offset at or beyond the length gives a negative
        // index, and nothing happens.
        int index = buffer.length() - offsetFromEnd - 1;
        if (index >= 0) {
            buffer.deleteCharAt(index);
        }
    }

    /** Deletes the last token of the display and its spelling in calc. */
    public void deleteLast(ExpressionBuffer display, ExpressionBuffer calc) {
        String shown = display.toString();
        String evaluated = calc.toString();
        if (shown.isEmpty()) {
            // An empty display clears the whole calc buffer, whatever is left in it.
            calc.delete(0, calc.length());
            return;
        }
        for (String[] token : TOKENS) {
            if (shown.endsWith(token[0])) {
                // Example: display "2×sin(" and calc "2*sin(" each lose "sin(". A display "e"
                // removes the whole 22-character E constant from calc.
                display.delete(shown.length() - token[0].length(), shown.length());
                for (int i = 1; i < token.length; i++) {
                    if (evaluated.endsWith(token[i])) {
                        calc.delete(evaluated.length() - token[i].length(), evaluated.length());
                        return;
                    }
                }
                // When no calc spelling matches, the loop ends with the display token already
                // removed, and only one calc character goes below.
                break;
            }
        }
        // The display length still equals the saved one only when no token matched; then a single
        // character goes.
        if (display.length() == shown.length()) {
            display.deleteCharAt(shown.length() - 1);
        }
        if (calc.length() > 0) {
            calc.deleteCharAt(calc.length() - 1);
        }
    }

    /** True when the '-' at offsetFromEnd from the end is a sign rather than a minus. */
    public boolean isNegativeSign(String text, int offsetFromEnd) {
        // Unlike deleteAtCursor, offset 1 here is the last character, and offset 0 points past the
        // end, giving false.
        int index = text.length() - offsetFromEnd;
        if (index < 0 || index >= text.length() || text.charAt(index) != '-') {
            return false;
        }
        // A '-' at the start, or after "(", an operator or "^", is a sign: in "3×-2" offset 2
        // gives true, in "3-2" it gives false.
        return index == 0 || "(+-×÷*/^".indexOf(text.charAt(index - 1)) >= 0;
    }

    /** Drops the end mark and a trailing operator, and closes the open parentheses. */
    public void completeExpression(StringBuilder expression, String end) {
        // replace removes every literal occurrence of end, not only a trailing one. The regex then
        // strips the whole trailing run, so "(2+3×(" becomes "(2+3" before it is closed to
        // "(2+3)".
        String text = expression.toString().replace(end, "").replaceAll("[-+*/×÷^(]+$", "");
        expression.setLength(0);
        expression.append(text);
        for (int open = count(expression, '(') - count(expression, ')'); open > 0; open--) {
            expression.append(')');
        }
    }

    /** Rounds to scale decimal places as plain text and keeps it as lastResult. */
    public String formatResult(String value, int scale) {
        // Rounds half up to scale, then drops trailing zeros: "2.500000000004" at scale 11 gives
        // "2.5", and "1E+3" gives "1000". Text that BigDecimal cannot parse throws before
        // lastResult is assigned, so lastResult is left unchanged.
        lastResult = new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        return lastResult;
    }

    /** Puts the separator between each three digits of every integer part in the text. */
    public static String formatWithSeparator(String text, String separator, Context context) {
        // The lookbehind skips digits that follow a dot, so fractions stay ungrouped:
        // "1234567.891" gives "1,234,567.891".
        return group(text, "(?<![.\\d])\\d+", separator, 3);
    }

    /** Groups programmer digits by four, or decimal digits by three with ",". */
    public static String groupDigits(String text, String separator) {
        // The other branch groups uppercase hexadecimal and decimal digits alike: "1F3A5" with " "
        // gives "1 F3A5".
        return ",".equals(separator) ? formatWithSeparator(text, separator, null) : group(text, "[0-9A-F]+", separator, 4);
    }

    private static String group(String text, String regex, String separator, int size) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            StringBuilder digits = new StringBuilder(matcher.group());
            // Inserts from the right so that earlier positions stay valid. For "1234567" and size
            // 3, i is 4 and then 1, giving "1234,567" and then "1,234,567".
            for (int i = digits.length() - size; i > 0; i -= size) {
                digits.insert(i, separator);
            }
            // quoteReplacement stops a "$" or "\" in the separator from being read as a group
            // reference or an escape.
            matcher.appendReplacement(out, Matcher.quoteReplacement(digits.toString()));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /**
     * Splits an expression into numbers (a sign before a number belongs to it, a plus sign is dropped), operators,
     * operator words and parentheses. "=" is dropped, and a "*" goes between a number or ")" and
     * a following number or "(".
     */
    public static String[] splitExpression(String expression) {
        List<String> tokens = new ArrayList<>();
        // The number pattern takes exponents such as 1.5E-3 whole. Characters that no alternative
        // matches, such as ×, ÷, ^, % and spaces, are skipped without producing a token.
        Matcher matcher = Pattern.compile("\\d*\\.?\\d+(E[-+]?\\d+)?|[A-Za-z]+|<<|>>|[-+*/()]").matcher(expression.replace("=", ""));
        // operand is true when the last kept token ends an operand; sign holds a pending unary
        // minus.
        boolean operand = false, sign = false;
        while (matcher.find()) {
            String token = matcher.group();
            boolean value = !token.matches("[-+*/()]|<<|>>|AND|OR|XOR|NOT");
            // An implicit "*" goes in before a value, "(" or NOT that follows an operand, so
            // "2(3)" gives 2, *, (, 3, ).
            if ((value || "(".equals(token) || "NOT".equals(token)) && operand) {
                tokens.add("*");
                operand = false;
            }
            if ("+".equals(token) && !operand) {
                continue;
            }
            // A minus with no operand before it is unary, and each one flips sign. So "--3" gives
            // "3", and "3--2" gives 3, -, -2.
            if ("-".equals(token) && !operand) {
                sign = !sign;
                continue;
            }
            // A pending sign joins a value token. Before anything else, such as "(", it becomes -1
            // and *, so "-(2+3)4" gives -1, *, (, 2, +, 3, ), *, 4.
            if (sign && value) {
                token = "-" + token;
            } else if (sign) {
                tokens.add("-1");
                tokens.add("*");
            }
            sign = false;
            tokens.add(token);
            operand = value || ")".equals(token);
        }
        return tokens.toArray(new String[0]);
    }

    /** Spoken text of a key: digits as their financial numerals, the dot as 点. */
    public static String toSpeechText(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            // c - '0' turns an ASCII digit into its index, so "3.5" is read as 叁点伍; other
            // characters pass through unchanged.
            out.append(Character.isDigit(c) ? SPEECH_DIGITS.charAt(c - '0') : c == '.' ? '点' : c);
        }
        return out.toString();
    }

    /** Spoken text of a result: a leading minus is read as 负. */
    public static String toSpeechNumber(String number) {
        String plain = number.replace(",", "");
        // Commas are dropped first, so "-1,200" gives "负1200".
        return plain.startsWith("-") ? "负" + plain.substring(1) : plain;
    }

    private static int count(CharSequence text, char c) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            n += text.charAt(i) == c ? 1 : 0;
        }
        return n;
    }

    /** A number with at most two decimals and a magnitude word for large ones (万/亿, M/B); "0" for zero. */
    public static String formatWithUnit(String number, Context context) {
        BigDecimal value = new BigDecimal(number);
        boolean chinese = ColorUtils.isChinese(context);
        // The larger step is tried first. 123456 gives 12.35万 in Chinese and "123456" in English,
        // while 2,500,000 in English gives 2.5M.
        BigDecimal[] steps = chinese ? new BigDecimal[]{BigDecimal.valueOf(100_000_000L), BigDecimal.valueOf(10_000L)}
                : new BigDecimal[]{BigDecimal.valueOf(1_000_000_000L), BigDecimal.valueOf(1_000_000L)};
        String[] words = chinese ? new String[]{"亿", "万"} : new String[]{"B", "M"};
        for (int i = 0; i < steps.length; i++) {
            if (value.abs().compareTo(steps[i]) >= 0) {
                return plain(value.divide(steps[i], 2, RoundingMode.HALF_UP)) + words[i];
            }
        }
        return plain(value.setScale(2, RoundingMode.HALF_UP));
    }

    /** An amount in hundredths, as formatWithUnit shows it. */
    public static String formatAmount(Context context, long hundredths) {
        // valueOf with scale 2 reads the long as hundredths: 123456789 becomes 1234567.89, shown
        // as 1.23M or 123.46万.
        return formatWithUnit(BigDecimal.valueOf(hundredths, 2).toPlainString(), context);
    }

    public static String formatFloat(float value) {
        // Float.toString gives the shortest decimal text of the float, so 1.005f rounds to 1.01,
        // where a BigDecimal of the float's binary value would give 1.00.
        return plain(new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP));
    }

    private static String plain(BigDecimal value) {
        // Any zero, whatever its scale, gives "0" rather than "0.00"; for example, -0.001 rounded
        // to 0.00 shows "0".
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    /** Appends a digit or "." to a typed number: a second "." is refused, a first one on nothing gives "0.". */
    public void appendInput(StringBuilder buffer, String key) {
        // Only "." is checked; digits are appended as given, leading zeros included.
        if (".".equals(key)) {
            if (buffer.indexOf(".") >= 0) {
                return;
            }
            if (buffer.length() == 0) {
                buffer.append('0');
            }
        }
        buffer.append(key);
    }

    /** A converter's result: formatResult at AppSettings.scale places. */
    public String formatResult(String value) {
        // Uses the scale setting that is current at the time of the call.
        return formatResult(value, AppSettings.scale);
    }

    /** True when the text ends with a digit, so a degree, minute or second sign may follow it. */
    public static boolean endsWithDigit(String value) {
        return !value.isEmpty() && Character.isDigit(value.charAt(value.length() - 1));
    }
}
