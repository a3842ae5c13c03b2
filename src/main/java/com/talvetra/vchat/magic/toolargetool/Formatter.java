/*
 * Turns a Bundle into a string, either for an activity or for a fragment together with its
 * fragment manager.
 */
package com.talvetra.vchat.magic.toolargetool;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import kotlin.Metadata;

@Metadata
public interface Formatter {
   String format(Activity activity, Bundle bundle);

   String format(FragmentManager fragmentManager, Fragment fragment, Bundle bundle);
}
