/*
 * Detects a certificate-date error by matching substrings in a network error message. It logs
 * every message it checks, and logs matches under a separate tag.
 */
package app.main;

import android.text.TextUtils;

import timber.log.Timber;

public class NetworkErrorChecker {

    public static boolean isCertDateInvalid(String errorMsg) {
        Timber.tag("gsdk_network").e("errorMsg:" + errorMsg);
        // Both markers must appear. Null or empty messages return false.
        if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("net::ERR_CERT_DATE_INVALID")
            && errorMsg.contains("InternalErrorCode=-201")) {
            Timber.tag("ttnet_cert").e("err_cert_date_invalid");
            return true;
        }
        return false;
    }
}
