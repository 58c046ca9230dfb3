/*
 * Runs a fixed chain of checks and, when they all pass, shows the platform biometric prompt,
 * turning each outcome into one call on the caller's BiometricCallback. The builder collects the
 * prompt's texts, and build copies them into final fields, so a built manager is unaffected by
 * later builder changes. Each failing check makes one callback and returns. The caller therefore
 * gets either exactly one setup failure or the prompt's own events, which are delivered through
 * the context's main executor.
 */
package com.tallevo.rho.fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

/**
 * Shows the platform biometric prompt and reports to a BiometricCallback. Built with
 * BiometricBuilder; the prompt needs Android 9 (API 28) or later.
 */
public class BiometricManager {

    private final Context context;
    private final String title;
    private final String subtitle;
    private final String description;
    private final String negativeButtonText;

    private BiometricManager(BiometricBuilder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.negativeButtonText = builder.negativeButtonText;
    }

    /**
     * The SDK check comes first because BiometricPrompt, USE_BIOMETRIC and getMainExecutor exist
     * only from API 28, so the later steps would fail on older devices. Then permission, hardware
     * and enrolment are checked in turn, e.g. a device with a sensor but no enrolled finger gets
     * onBiometricAuthenticationNotAvailable.
     */
    public void authenticate(final BiometricCallback callback) {
        if (!BiometricUtils.isBiometricPromptEnabled()) {
            callback.onSdkVersionNotSupported();
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED) {
            callback.onBiometricAuthenticationPermissionNotGranted();
            return;
        }
        if (!BiometricUtils.isHardwareSupported(context)) {
            callback.onBiometricAuthenticationNotSupported();
            return;
        }
        if (!BiometricUtils.isFingerprintAvailable(context)) {
            callback.onBiometricAuthenticationNotAvailable();
            return;
        }

        final CancellationSignal cancellationSignal = new CancellationSignal();
        // The platform prompt needs a title and a negative button text, so both must be set on the
        // builder. Pressing the negative button reports onAuthenticationCancelled.
        new BiometricPrompt.Builder(context)
                .setTitle(title)
                .setSubtitle(subtitle)
                .setDescription(description)
                .setNegativeButton(negativeButtonText, context.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onAuthenticationCancelled();
                    }
                })
                .build()
                .authenticate(cancellationSignal, context.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        callback.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        callback.onAuthenticationHelp(helpCode, helpString);
                    }

                    // The authentication result is dropped, and the callback only learns that
                    // authentication succeeded.
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        callback.onAuthenticationSuccessful();
                    }

                    // The platform calls this for an unrecognised attempt while the prompt stays
                    // open, so it can come several times before a success or an error.
                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }
                });
    }

    public static class BiometricBuilder {

        private final Context context;
        private String title;
        private String subtitle;
        private String description;
        private String negativeButtonText;

        public BiometricBuilder(Context context) {
            this.context = context;
        }

        public BiometricBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricManager build() {
            return new BiometricManager(this);
        }
    }
}
