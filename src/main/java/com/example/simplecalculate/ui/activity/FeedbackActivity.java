/*
 * Reads a message from the text field and, when the send button is pressed, hands it to a mail app
 * through a chooser with a fixed subject.
 */
package com.example.simplecalculate.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.simplecalculate.R;

/** The user's message goes out through the device's mail app; an empty one is not sent. */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        EditText contentEdit = findViewById(R.id.feedback_content_et);
        findViewById(R.id.feedback_send_btn).setOnClickListener(v -> {
            // trim makes a message of only spaces count as empty, so it gets the toast and no
            // intent is sent.
            String content = contentEdit.getText().toString().trim();
            if (content.isEmpty()) {
                Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // ACTION_SENDTO with a bare mailto: URI offers only apps that handle mailto links, and
            // no recipient is filled in.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
            intent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(intent, getString(R.string.feedback_send)));
        });
    }
}
