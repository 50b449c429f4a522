/*
 * Runs one of two jobs, chosen by type. Type 1 moves the input cursor. Type 0 drains speechBuffer
 * into the text-to-speech engine one batch at a time, waits for each batch to finish and holds
 * speaking true for as long as it runs.
 */
package i3;

import android.speech.tts.TextToSpeech;

import com.example.simplecalculate.ui.activity.MainActivity;

/** 0: speaks speechBuffer until it stays empty. 1: puts the cursor cursorOffset from the end. */
public class CursorRunnable implements Runnable {

    private final MainActivity activity;
    private final int type;

    public CursorRunnable(MainActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 1) {
            // Clamped at 0, so an offset past the start puts the cursor at index 0.
            activity.inputEdit.setSelection(Math.max(0, activity.inputEdit.length() - activity.cursorOffset));
            return;
        }
        activity.speaking = true;
        try {
            while (activity.speechBuffer.length() > 0) {
                String text = activity.speechBuffer.toString();
                // The buffer is emptied before speaking, so text added during speech forms the
                // next batch; when tts is null that batch is dropped.
                activity.speechBuffer.setLength(0);
                TextToSpeech tts = activity.tts;
                if (tts == null) {
                    continue;
                }
                tts.speak(text, TextToSpeech.QUEUE_ADD, null, "input");
                while (tts.isSpeaking()) {
                    Thread.sleep(50);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            activity.speaking = false;
        }
    }
}
