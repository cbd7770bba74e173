/*
 * Settings screen that changes a locally stored user password, toggles the run-on-startup
 * preference, starts an update check over Volley, downloads an update APK, and resets the app
 * behind an optional password prompt. Its view fields are filled by ButterKnife.bind in
 * onCreateView, so every method that touches them must run after the view is created. Listener
 * objects receive this fragment and call back into its public methods or the package-level static
 * helpers. The stored password and the startup flag live in AppUtils.preferences, which this class
 * both reads and writes.
 */
package com.britetro.apxtv.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.britetro.apxtv.utils.ApkDownloader;
import com.britetro.apxtv.utils.AppUtils;
import com.studio.lucplayclb.R;

public class UserSettingsFragment extends androidx.fragment.app.Fragment {

    EditText mOldPassword;
    EditText mPassword;
    EditText mConformPassword;
    ProgressBar mLoading;
    CheckBox mRunOnStartCheckBox;
    Button mSaveButton;
    /**
     * Created with the thread's looper when the fragment is constructed, so the delayed
     * hideLoading call runs on that same thread.
     */
    private Handler handler = new Handler();


    public UserSettingsFragment() {

    }

    /**
     * Static package-level entry points that let listener classes reach the private showKeyboard
     * and downloadUpdate methods.
     */
    static void showKeyboard(UserSettingsFragment fragment, View view) {
        fragment.showKeyboard(view);
    }

    static void downloadUpdate(UserSettingsFragment fragment, String apkUrl) {
        fragment.downloadUpdate(apkUrl);
    }

    private void showKeyboard(View view) {
        // getActivity() must be non-null here, so this is valid only while the fragment is
        // attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(view, 0);
    }

    private void downloadUpdate(String apkUrl) {
        showLoading();
        ApkDownloader downloadManager = new ApkDownloader(getActivity());
        downloadManager.download(apkUrl);
        // The spinner is hidden after a fixed 10000 ms, whether or not the download has finished
        // or failed.
        handler.postDelayed(() -> hideLoading(), 10000L);
    }

    private void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        view = inflater.inflate(R.layout.fragment_user_settings, container, false);
        // Must come before setupListeners, which dereferences the bound fields.
        ButterKnife.bind(this, view);
        setupListeners();
        return view;
    }

    private void setupListeners() {
        mOldPassword.setOnFocusChangeListener(new OldPasswordFocusListener(this));

        mConformPassword.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));

        mPassword.setOnFocusChangeListener(new PasswordFocusListener(this));

        // With no stored value the box starts checked, because the default is true.
        mRunOnStartCheckBox.setChecked(AppUtils.preferences.getBoolean("runOnStartUp", true));

        mRunOnStartCheckBox.setOnClickListener(new RunOnStartClickListener(this));

        // Gives the save button initial focus instead of the first password field.
        mSaveButton.requestFocus();

    }

    public void showToast(String toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
    }

    private void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    public void checkUpdate() {
        String URL = "https://updates.example/app/apk/apk_control2.php";

        // request method 1 is POST
        com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(new UpdateRequest(this, 1, URL, new UpdateResponseHandler(this), new UpdateErrorListener(this)));

    }


    public void showResetDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View layoutView = getLayoutInflater().inflate(R.layout.dialog_message, null);
        Button yesButton = layoutView.findViewById(R.id.yes_button);
        Button cancelButton = layoutView.findViewById(R.id.cancel_button);
        TextView dialogTitle = layoutView.findViewById(R.id.dialog_title);
        TextView dialogText = layoutView.findViewById(R.id.dialog_text);
        yesButton.setText(getResources().getString(R.string.reset));
        dialogText.setText(getResources().getString(R.string.reset_text));
        dialogTitle.setText(getResources().getString(R.string.reset_app));
        dialogBuilder.setView(layoutView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // Both button listeners get the dialog so they can dismiss it. They are set after show(),
        // which works because the buttons belong to the inflated custom layout.
        yesButton.setOnClickListener(new ResetConfirmClickListener(this, alertDialog));

        cancelButton.setOnClickListener(new ResetCancelClickListener(this, alertDialog));
    }

    public void onResetAppClicked() {
        // An empty or missing saved password means none was ever set, so the reset dialog opens
        // directly; otherwise the password must be entered first.
        String savedPassword = AppUtils.preferences.getString("user_password", "");

        if (savedPassword.isEmpty()) {
            showResetDialog();
        } else {
            showPasswordDialog();
        }
    }

    private void showPasswordDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View layoutView = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        EditText psw = layoutView.findViewById(R.id.password);
        Button enterPassword = layoutView.findViewById(R.id.enter_password);
        dialogBuilder.setView(layoutView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        enterPassword.setOnClickListener(new EnterPasswordClickListener(this, psw, alertDialog));
    }

    public void savePassword() {
        String userPassword = mPassword.getText().toString();
        String userConfirm = mConformPassword.getText().toString();
        String oldPassword = mOldPassword.getText().toString();
        // With no saved password the default is "", so the first save succeeds only if the
        // old-password field is left empty.
        String savedPassword = AppUtils.preferences.getString("user_password", "");

        // The checks run in order and stop at the first failure, so only one toast appears. For
        // example old "" with nothing saved, new "abcd" and confirm "abcd" passes the first two
        // checks and fails on length.
        if (!savedPassword.equals(oldPassword)) {
            showToast(getString(R.string.wrong_old_password));
            return;
        }

        if (userPassword.isEmpty() || userConfirm.isEmpty()) {
            showToast(getString(R.string.pass_not_empty));
            return;
        }

        // Both fields need at least 5 characters. "12345" and "12346" pass this check and then
        // fail the equality check below.
        if (userPassword.length() < 5 || userConfirm.length() < 5) {
            showToast(getString(R.string.pass_only_5_digits));
            return;
        }

        if (!userPassword.equals(userConfirm)) {
            showToast(getString(R.string.pass_must_be_same));
            return;
        }

        // The fields are cleared before the new value is stored, and the value is written only
        // after every check has passed.
        showToast(getString(R.string.password_saved));
        mOldPassword.setText("");
        mPassword.setText("");
        mConformPassword.setText("");
        AppUtils.editor.putString("user_password", userPassword);
        // commit() writes to disk synchronously on the calling thread.
        AppUtils.editor.commit();
    }

}
