/*
 * Holds the static checks that BiometricManager.authenticate runs before showing the prompt:
 * platform level, fingerprint hardware and enrolled fingerprints. The two fingerprint checks read
 * the FingerprintManager system service and return false when that service is absent.
 */
package com.tallevo.rho.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class BiometricUtils {

    /**
     * The platform BiometricPrompt exists from Android 9 (API 28).
     */
    public static boolean isBiometricPromptEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isHardwareSupported(Context context) {
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    /**
     * True when at least one fingerprint is enrolled.
     */
    public static boolean isFingerprintAvailable(Context context) {
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }
}
