/*
 * Login and registration screen. It registers itself with ViewController, which can then call
 * stopLoad and onRegistered. Login checks that both fields are filled and the device is connected,
 * then disables the button until stopLoad. Register checks all four fields and the password rule,
 * then builds a RegistrationUserProfile and starts a short registration. Verify sends the e-mailed
 * code. All field values are trimmed before checks and use.
 */
package com.renbevia.velderioModule.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.contries.CountriesItem;
import com.renbevia.velderioModule.contries.CountryManager;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.utils.DeviceFingerprint;
import com.renbevia.velderioModule.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Sign in with login and password; a new user registers with the same fields plus e-mail and
 * phone, then enters the code sent to the e-mail.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText username;
    private EditText password;
    private EditText email;
    private EditText phone;
    private EditText code;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewController.getViewController().setLoginActivity(this);
        username = (EditText) findViewById(R.id.login_username);
        password = (EditText) findViewById(R.id.login_password);
        email = (EditText) findViewById(R.id.login_email);
        phone = (EditText) findViewById(R.id.login_phone);
        code = (EditText) findViewById(R.id.login_code);
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check short-circuits: an empty field shows the dialog and skips the
                // connection check.
                if (filled(username, password) && NetworkController.isConnected(true, LoginActivity.this)) {
                    // Stays disabled until stopLoad re-enables it, so a second tap cannot send a
                    // second login.
                    loginButton.setEnabled(false);
                    NetworkController.getNetworkController().login(text(username), text(password));
                }
            }
        });
        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If username or password is empty, one dialog is shown and email and phone are
                // not checked.
                if (!filled(username, password) || !filled(email, phone)) {
                    return;
                }
                // The password rule is checked locally before any request, using the trimmed text.
                if (!DataController.getInstance().isValidPassword(text(password))) {
                    DialogUtils.showErrorDialog(LoginActivity.this, getString(R.string.invalid_reg_password), true);
                    return;
                }
                NetworkController.getNetworkController().shortRegistration(registrationProfile(), "", "",
                        DeviceFingerprint.getBlackBox(LoginActivity.this), "", true);
            }
        });
        findViewById(R.id.verify_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the same field twice makes filled check just the code.
                if (filled(code, code)) {
                    NetworkController.getNetworkController().verifyRegisteredUser(text(code));
                }
            }
        });
    }

    /**
     * The device's country, when the country list has it, with its calling code before the phone.
     */
    private RegistrationUserProfile registrationProfile() {
        RegistrationUserProfile profile = new RegistrationUserProfile();
        profile.setUsername(text(username));
        profile.setPassword(text(password));
        profile.setEmail(text(email));
        profile.setPhone(text(phone));
        // The lookup takes Locale.getDefault().getCountry(), e.g. "DE", to a list position and
        // then to an entry. When no entry comes back, the profile keeps the raw phone and no
        // country code.
        CountryManager countries = new CountryManager(this, new ArrayList<String>(), new ArrayList<String>());
        CountriesItem country = countries.returnCountryItemByPosition(
                countries.getCountryPositionByCountryCode(Locale.getDefault().getCountry()));
        if (country != null) {
            profile.setCountryCode(country.getCountyCode());
            // Overwrites the phone set above. Calling code "49" and phone "1511234" give
            // "+491511234".
            profile.setPhone("+" + country.getCallingCode() + text(phone));
        }
        return profile;
    }

    private boolean filled(EditText first, EditText second) {
        // Text is trimmed first, so a field holding only spaces counts as empty.
        if (text(first).isEmpty() || text(second).isEmpty()) {
            DialogUtils.showErrorDialog(this, getString(R.string.reset_msg_check_all_fields), true);
            return false;
        }
        return true;
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    public void stopLoad() {
        loginButton.setEnabled(true);
    }

    public void onRegistered(boolean needsVerification) {
        // The code box and its button are shown or hidden together, depending on whether the
        // server asked for verification.
        code.setVisibility(needsVerification ? View.VISIBLE : View.GONE);
        findViewById(R.id.verify_button).setVisibility(needsVerification ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewController.getViewController().setContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference ViewController holds to this screen once it is destroyed.
        ViewController.getViewController().setLoginActivity(null);
    }
}
