/*
 * Walks the pattern once and puts each argument's text at the next "{}". A missing argument leaves
 * its placeholder and a surplus argument is dropped, so format("a{}b{}", "x") gives "axb{}".
 */
package text;

/** Fills "{}" placeholders in order. */
public class StringFormatter {

    public static String format(String pattern, Object... args) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = pattern.indexOf("{}", from);
            if (at < 0) break;
            out.append(pattern, from, at).append(arg);
            from = at + 2;
        }
        return out.append(pattern.substring(from)).toString();
    }
}
