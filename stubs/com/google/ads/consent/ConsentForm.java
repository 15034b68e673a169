/*
 * Stand-in for the Consent SDK's ConsentForm: the app only declares a field of this type.
 */
package com.google.ads.consent;

public class ConsentForm {
}
