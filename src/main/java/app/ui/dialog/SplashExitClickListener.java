/*
 * Refuse-button handler: it dismisses the agreement dialog and finishes the activity held by that
 * dialog's prompt.
 */
package app.ui.dialog;

import android.view.View;

import com.rallefen.ihpatient.main.activity.SplashActivity;

public class SplashExitClickListener implements View.OnClickListener {

    public final PrivacyDialog dialog;

    public SplashExitClickListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Throws ClassCastException if the dialog is any PrivacyDialog other than an
        // AgreementDialog.
        SplashActivity.PrivacyPrompt.AgreementDialog dialog = (SplashActivity.PrivacyPrompt.AgreementDialog)this.dialog;
        dialog.dismiss();
        dialog.prompt.activity.finish();
    }
}
