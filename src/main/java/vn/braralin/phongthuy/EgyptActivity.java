/*
 * Reads a name from a text field prefilled by getFullName. On the result button it builds a
 * URL-encoded "boiaicap?name=" query for openResultThrottled and saves the name.
 */
package vn.braralin.phongthuy;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import vn.braralin.phongthuy.ads.AdManager;
import vn.braralin.phongthuy.dialog.CrashReporter;

public class EgyptActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameInput;

    /**
     * Callers pass a trimmed string, so a blank or whitespace-only entry fails this check.
     */
    private boolean isNameValid(String name) {
        return name != null && !"".equals(name);
    }

    public static String buildEgyptUrl(String name) {
        try {
            // URLEncoder form-encodes, so "An Bình" becomes "An+B%C3%ACnh".
            return "boiaicap?name=" + URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            CrashReporter.report(e);
            // If encoding fails, the exception is reported and a fixed "NA" name is sent, so a URL
            // is still returned.
            return "boiaicap?name=NA";
        }
    }

    @Override
    public void onBackPressed() {
        openMainActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButton1:
                showDialogById(0);
                break;
            case R.id.imageButton2:
                showDialogById(1);
                break;
            case R.id.btn_result:
                String name = nameInput.getText().toString().trim();
                if (isNameValid(name)) {
                    openResultThrottled(buildEgyptUrl(name));
                    // The trimmed name is what gets saved and put back into the field by onCreate
                    // next time.
                    saveFullName(name);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.notenough_info), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egypt);

        nameInput = findViewById(R.id.nameUser);
        nameInput.setText(getFullName());
        findViewById(R.id.btn_result).setOnClickListener(this);
        AdManager.getInstance().loadNativeAdDefault(this, getSearchQuery());
    }

    @Override
    protected String getPagePath() {
        return "boi-ai-cap";
    }
}
