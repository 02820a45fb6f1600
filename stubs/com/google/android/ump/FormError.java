// Stand-in for the consent SDK's FormError (not served here): the app uses it only as a listener parameter type.
package com.google.android.ump;

public class FormError {
    private FormError() {
    }
}
