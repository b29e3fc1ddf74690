/*
 * Lets the user change their password: the form checks three fields, then sends the old and new
 * password through NetworkController while a loader runs. The button handler checks in order that
 * no field is empty, that the new password passes DataController's rule, that both new entries
 * match and that the device is connected, and shows a dialog for each of the first three failures.
 * While a request is in flight the static sCanConfirm flag and a disabled button block a second
 * submit; enableChangePassword or enableClicking lift the block and endAnimation stops the loader.
 * A layout listener also records in AppData whether the soft keyboard appears open.
 */
package com.renbevia.velderioModule.activities;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.NetworkController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.customviews.CircularProgress;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.entities.settings.ProfileSettings;
import com.renbevia.velderioModule.utils.DialogUtils;
import com.renbevia.velderioModule.utils.UtilsDevice;
import com.rey.material.app.ToolbarManager;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

public class ChangePasswordActivity extends AppCompatActivity implements ToolbarManager.OnToolbarGroupChangedListener {
    private Toolbar mToolbar;
    private Context context;
    private DrawerLayout dl_navigator;
    private CircularProgress loader;
    private EditText currentPassword;
    private EditText newPassword;
    private EditText repeatedNewPassword;
    private Button confirmChangePassword;
    /**
     * Static, so its value is shared by every instance and outlives this one; once false it stays
     * false until enableChangePassword(true) or enableClicking runs, even on a newly opened
     * screen.
     */
    public static boolean sCanConfirm = true;
    private final Handler loaderHandler = new Handler();
    private ToolbarManager mToolbarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        context = this;
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran just before.
        getSupportActionBar().setTitle(getString(R.string.change_password_account_view));

        loader = (CircularProgress) findViewById(R.id.loading_view);
        // Marked started and ended at once, which leaves the loader stopped when the screen opens.
        loader.setIsStarted(true);
        loader.end();

        mToolbar.setLayoutParams(UtilsDevice.setStatusBar(mToolbar,this));

        dl_navigator = (DrawerLayout) findViewById(R.id.change_password_nav_drawer);
        // Locked closed, so the drawer passed to the navigation manager below can never be opened.
        dl_navigator.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mToolbarManager = new ToolbarManager(getDelegate(), mToolbar, 0, R.style.ToolbarRippleStyle,
                R.anim.abc_fade_in,
                R.anim.abc_fade_out);

        // Navigation here only closes the keyboard and finishes the screen; it never toggles the
        // drawer.
        mToolbarManager.setNavigationManager(new ToolbarManager.BaseNavigationManager(R.style.NavigationDrawerDrawable, getSupportFragmentManager(), mToolbar, dl_navigator) {
            @Override
            public void onNavigationClick() {

                ViewController.getViewController().closeKeyboard();
                finish();
            }

            @Override
            public boolean isBackState() {
                return true;
            }

            @Override
            protected boolean shouldSyncDrawerSlidingProgress() {
                return false;
            }
        });

        mToolbarManager.registerOnToolbarGroupChangedListener(this);
        // For the FAS language type the arrow points right; for any other type it points left.
        mToolbar.setNavigationIcon(DataController.appSettings.getCurrentLanguageType() != LanguageTypes
                .FAS ? R.drawable.ic_action_arrow_left : R.drawable.ic_action_arrow_right);
        ViewController.getViewController().setChangePasswordActivity(ChangePasswordActivity.this);

        currentPassword = (EditText)findViewById( R.id.current_password);
        newPassword = (EditText)findViewById( R.id.new_password);
        repeatedNewPassword = (EditText)findViewById( R.id.repeated_new_password);
        // Both new-password fields become single-line and masked; the current-password field gets
        // neither here, so its look comes from the layout.
        newPassword.setSingleLine();
        newPassword.setTransformationMethod(new PasswordTransformationMethod());

        repeatedNewPassword.setSingleLine();
        repeatedNewPassword.setTransformationMethod(new PasswordTransformationMethod());

        confirmChangePassword = (Button)findViewById(R.id.change_password_button);
        confirmChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a change is in flight.
                if (sCanConfirm){
                    String oldPassword = currentPassword.getEditableText().toString();
                    String newPassword1 = newPassword.getEditableText().toString();
                    String newPassword2 = repeatedNewPassword.getEditableText().toString();
                    // The emptiness check uses the raw text, so a field holding only spaces counts
                    // as filled.
                    if (!oldPassword.equals("") && !newPassword1.equals("") && !newPassword2.equals("")) {
                        boolean isValidRegPassword =
                                DataController.getInstance().isValidPassword(newPassword1);
                        if (isValidRegPassword) {
                            if (newPassword1.equals(newPassword2)) {
                                // When this check fails, the handler shows no dialog of its own
                                // and the button stays enabled.
                                if (NetworkController.isConnected(true, context)) {
                                    startLoad();
                                    enableChangePassword(false);
                                    // Flag and button are both turned off before sending, so a
                                    // second tap cannot send twice.
                                    sCanConfirm = false;
                                    // The new password is saved through DataController with the
                                    // stored username and birth date, or empty strings when
                                    // absent, before the network call and so before its result is
                                    // known.
                                    DataController.getInstance().saveChangedPassword(
                                            newPassword1,
                                            ProfileSettings.getFromPrefs(getApplicationContext(),
                                            "__USERNAME__", ""),
                                            ProfileSettings.getFromPrefs(getApplicationContext(),
                                                    "__BIRTH_DATE__", ""));
                                    NetworkController.getNetworkController().changePassword(oldPassword, newPassword1);

                                }

                            } else {
                                DialogUtils.showErrorDialog(ChangePasswordActivity.this, context.getString(R.string.msg_change_password_not_match), false);
                            }


                        } else {
                            DialogUtils.showWarningDialog(getSupportFragmentManager(), context.getString(R.string.invalid_reg_password), false);
                        }
                    } else {
                        DialogUtils.showWarningDialog(getSupportFragmentManager(), context.getString(R.string.reset_msg_check_all_fields), false);
                    }
                }

            }
        });

        initKeyboardListener();
    }


    /**
     * Starts the loader at once, with no delay and no touch-blocking view.
     */
    public void startLoad() {

            loader.start();

    }

    public void stopLoad() {
        loader.end();
    }

    private void initKeyboardListener(){
        // The drawer layout is the view measured against the visible window frame.
        final View activityRootView = findViewById(R.id.change_password_nav_drawer);

        try{
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(

                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        // Last reported state, so AppData is written only when the state changes.
                        private boolean wasOpened;

                        // Minimum height gap, in dp, taken to mean an open keyboard.
                        private final int DefaultKeyboardDP = 100;

                        // Lollipop includes the button bar in the root view, so add its height.
                        private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 56 : 0);

                        private final Rect r = new Rect();

                        @Override
                        public void onGlobalLayout() {
                            // Convert the dp to pixels.
                            int estimatedKeyboardHeight = (int) TypedValue
                                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics()
                                    );

                            // Conclude whether the keyboard is shown or not.
                            activityRootView.getWindowVisibleDisplayFrame(r);
                            // Root view height minus visible frame height. For example, with
                            // EstimatedKeyboardDP of 156 at density 2.0 the threshold is 312 px,
                            // so a 900 px gap counts as shown and a 100 px gap as hidden.
                            int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                            boolean isShown = heightDiff >= estimatedKeyboardHeight;

                            // The listener fires on every layout pass; returning early leaves
                            // AppData untouched when nothing changed.
                            if (isShown == wasOpened) {
                                return;
                            }

                            wasOpened = isShown;
                            AppData.isKeyboardShown = isShown;
                        }
                    }
            );

        }catch(Throwable e){
            // A failure while registering is only logged, and AppData.isKeyboardShown is then
            // never updated by this screen.
            e.printStackTrace();
        }
    }

    /**
     * Sets the static flag and the button's enabled state together.
     */
    public void enableChangePassword(boolean flag) {
        sCanConfirm = flag;
        confirmChangePassword.setEnabled(flag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so ViewController's context is this screen again
        // after another activity set it.
        ViewController.getViewController().setContext(this);
    }

    /**
     * Posts to the UI thread with the application context, so callers on background threads can
     * use it.
     */
    public void showToast(final String message){
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
           }
       });

    }

    public void endAnimation(){
        // Guards calls that arrive before onCreate has found the loader.
        if (loader != null){
            stopLoad();
        }
    }

    /**
     * Lifts only the flag; the button stays as enableChangePassword last left it.
     */
    public void enableClicking(){
        sCanConfirm = true;
    }

    @Override
    public void onToolbarGroupChanged(int oldGroup, int newGroup) {

    }

}
