/*
 * Screen that asks for a numeric id and hands it back to the activity that started it. The save
 * button closes the screen with RESULT_OK and the typed text under EXTRA_REPLY when the text
 * parses as a long, and with RESULT_CANCELED when the field is empty or not a number.
 */
package hlds.tst.hl365;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class DeleteWordActivity extends AppCompatActivity {

    public static final String EXTRA_REPLY1 =
            "com.example.android.wordlistsql.REPLY1";
    public static final String EXTRA_REPLY2 =
            "com.example.android.wordlistsql.REPLY2";
    public static final String EXTRA_REPLY =
            "com.example.android.wordlistsql.REPLY";
    private EditText mEditIdView;
    private EditText mEditAgeView;
    private EditText mEditWordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_word);

        mEditIdView = findViewById(R.id.edit_id1);
        final Button button = findViewById(R.id.button_save1);
        button.setOnClickListener(view -> {
            Intent replyIntent = new Intent();
            String temp;
            // An empty field cancels, with an intent that carries no extras.
            if (TextUtils.isEmpty(mEditIdView.getText())) {
                setResult(RESULT_CANCELED, replyIntent);
            } else {
                temp = mEditIdView.getText().toString();
                try {
                    // The parse only validates, and the extra keeps the typed text. "-42" is
                    // returned as the string "-42", while "4a" or a value beyond the long range
                    // throws NumberFormatException and cancels.
                    Long.parseLong(temp);
                    replyIntent.putExtra(EXTRA_REPLY, temp);
                    setResult(RESULT_OK, replyIntent);
                } catch (Exception e) {
                    finish();
                    setResult(RESULT_CANCELED, replyIntent);
                }
            }

            finish();
        });
    }
}
