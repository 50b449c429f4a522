/*
 * Keeps expression text in a StringBuilder and offers edits that each return this same buffer, so
 * calls can be chained; insert measures its position back from the end of the text.
 */
package e;

/**
 * Expression text being typed. Offsets passed to insert count from the end, so 0 appends.
 */
public class ExpressionBuffer {

    public final StringBuilder builder = new StringBuilder();

    public ExpressionBuffer(int kind) {
    }

    public int length() {
        return builder.length();
    }

    public ExpressionBuffer delete(int start, int end) {
        builder.delete(start, end);
        return this;
    }

    public ExpressionBuffer deleteCharAt(int index) {
        builder.deleteCharAt(index);
        return this;
    }

    public ExpressionBuffer insert(String text, int offsetFromEnd) {
        // The position is clamped at 0. On a length of 5, offset 2 inserts at index 3, while
        // offset 9 inserts at the start.
        builder.insert(Math.max(0, builder.length() - offsetFromEnd), text);
        return this;
    }

    public ExpressionBuffer append(String text) {
        builder.append(text);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
