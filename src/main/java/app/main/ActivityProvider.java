/*
 * Contract for any object that can supply an Android Activity.
 */
package app.main;

import android.app.Activity;

public interface ActivityProvider {
   Activity getActivity();
}
