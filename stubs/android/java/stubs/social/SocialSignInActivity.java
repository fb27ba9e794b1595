/*
 * Stand-in for the sign-in screens of the VK, Facebook and Instagram SDKs, which cannot run here.
 * Started for a result with the network's name and the scopes asked for; the user enters the
 * account (id, email, gender) and gets it back with a generated access token. Back cancels.
 */
package stubs.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.UUID;

public class SocialSignInActivity extends Activity {

    public static final String EXTRA_NETWORK = "network";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EMAIL = "email";
    /** 1 male, 2 female, -1 when none is chosen. */
    public static final String EXTRA_GENDER = "gender";

    /** View ids of the form, for finding its fields. */
    public static final int ID_USER = 1, ID_EMAIL = 2, ID_MALE = 3, ID_FEMALE = 4, ID_SIGN_IN = 5;

    private EditText userId;
    private EditText email;
    private RadioGroup gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        String[] scopes = getIntent().getStringArrayExtra(EXTRA_SCOPES);
        title.setText(getIntent().getStringExtra(EXTRA_NETWORK) + " sign-in"
                + (scopes == null || scopes.length == 0 ? "" : " (" + TextUtils.join(", ", scopes) + ")"));
        form.addView(title);
        userId = field(form, ID_USER, "Account id");
        email = field(form, ID_EMAIL, "Email");
        gender = new RadioGroup(this);
        gender.addView(choice(ID_MALE, "Male"));
        gender.addView(choice(ID_FEMALE, "Female"));
        form.addView(gender);
        Button signIn = new Button(this);
        signIn.setId(ID_SIGN_IN);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> signIn());
        form.addView(signIn);
        setContentView(form);
    }

    private EditText field(LinearLayout form, int id, String hint) {
        EditText field = new EditText(this);
        field.setId(id);
        field.setHint(hint);
        form.addView(field);
        return field;
    }

    private RadioButton choice(int id, String text) {
        RadioButton button = new RadioButton(this);
        button.setId(id);
        button.setText(text);
        return button;
    }

    private void signIn() {
        int checked = gender.getCheckedRadioButtonId();
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_TOKEN, UUID.randomUUID().toString())
                .putExtra(EXTRA_USER_ID, userId.getText().toString())
                .putExtra(EXTRA_EMAIL, email.getText().toString())
                .putExtra(EXTRA_GENDER, checked == ID_MALE ? 1 : checked == ID_FEMALE ? 2 : -1));
        finish();
    }
}
