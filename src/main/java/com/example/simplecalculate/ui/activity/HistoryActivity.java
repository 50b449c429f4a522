/*
 * Lists every stored calculation row, in the order LitePal returns them, as display plus result
 * above its time, with an empty view when there are none. A tap sends the chosen row back to the
 * calculator and closes this screen.
 */
package com.example.simplecalculate.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.simplecalculate.R;
import com.example.simplecalculate.data.DataBaseCalculate;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

import settings.AppSettings;

/** The stored calculations; picking one reopens it in MainActivity. */
public class HistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        setTitle(R.string.history);
        List<String> rows = new ArrayList<>();
        // A list position equals the row's place in findAll's result, which the 1-based index
        // below relies on. A field holding null shows as the word null in the concatenated text.
        for (DataBaseCalculate row : LitePal.findAll(DataBaseCalculate.class)) {
            rows.add(row.getCalculateDisplay() + row.getCalculateResult() + "\n" + row.getCalculateTime());
        }
        ListView list = findViewById(R.id.history_list);
        list.setEmptyView(findViewById(R.id.history_empty_tv));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // MainActivity reads the 1-based index in onNewIntent and shows the row in onResume; a
            // MainActivity created anew (from the history shortcut) reads it from "historyID".
            AppSettings.restoreHistory = true;
            getSharedPreferences("main_parameter", MODE_PRIVATE).edit().putInt("historyID", position + 1).apply();
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, delivering the
            // intent to onNewIntent instead of creating a second instance. Tapping the third row
            // sends 3.
            startActivity(new Intent(this, MainActivity.class).putExtra("History_index", position + 1)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        });
    }
}
