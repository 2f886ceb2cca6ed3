/*
 * Lets a caller obtain the activity and the context of whatever hosts it.
 */
package app.listeners;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public interface HostProvider {

    FragmentActivity getActivity();

    Context getContext();
}
