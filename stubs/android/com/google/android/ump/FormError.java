// Stand-in for com.google.android.ump.FormError (User Messaging Platform, not served on Maven Central):
// only the type the listeners receive; the stand-in never reports an error.
package com.google.android.ump;

/**
 * Has no getErrorCode() or getMessage() in this stub, unlike the UMP SDK's FormError.
 */
public final class FormError {
    private FormError() {
    }
}
