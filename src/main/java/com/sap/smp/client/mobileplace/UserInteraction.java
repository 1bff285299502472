/*
 * Shows a modal prompt for an email address and makes the calling thread wait on the shared
 * UIBlocker. The thread waits until one of the three dialog callbacks stores the answer in the
 * email field and releases the blocker. The field lives on the instance, so OK with null text
 * leaves whatever value an earlier call stored.
 */
package com.sap.smp.client.mobileplace;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

/**
 * Creates the dialog for email entering in MobilePlace authentication.
 */
public class UserInteraction {

    /**
     * Carries the answer from the dialog callbacks back to the caller, which reads it once block()
     * returns.
     */
    private String email;

    /**
     * Shows the dialog and does not return until a button or a cancel unblocks it. The context must be able to
     * show an AlertDialog. Returns the entered text, or null after Cancel, back or a touch outside.
     */
    public String askForEmailAddress(final Context context) {
        final UIBlocker uiblocker = UIBlocker.getInstance();
        final EditText emailField = new EditText(context);
        // Only a positive resource id is used; otherwise the fixed English title and hint below
        // apply.
        final int stringIdTitle = ResourceIdResolver.getResourceId(context, "MobilePlace");
        final int stringIdHint = ResourceIdResolver.getResourceId(context, "EMail");
        final String title = (stringIdTitle > 0) ?
                context.getResources().getString(stringIdTitle) : "MobilePlace";
        final String hint = (stringIdHint > 0) ?
                context.getResources().getString(stringIdHint) : "E-mail address";
        // show() returns at once without waiting for input, so the block() call below is what
        // makes this method wait for the user's choice.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(hint)
                .setView(emailField)
                .setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                final Editable emailText = emailField.getText();
                                // OK stores the field's text as typed, so an empty field yields an
                                // empty string rather than null.
                                if (emailText != null) {
                                    email = emailText.toString();
                                }
                                uiblocker.unblock();
                            }
                        })
                .setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                email = null;
                                uiblocker.unblock();
                            }
                        })
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                email = null;
                                uiblocker.unblock();
                            }
                        })
                .show();
        // Returns only after one of the callbacks has called unblock(), so email holds this
        // dialog's outcome.
        uiblocker.block();
        return email;
    }
}
