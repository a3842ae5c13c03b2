/*
 * Callback that receives the chosen birthday as one BundleBirthdayEntity.
 */
package com.talvetra.vchat.module_profile.view.window;

import com.talvetra.vchat.module_profile.model.data.entity.BundleBirthdayEntity;

import kotlin.Metadata;

@Metadata
public interface OnBirthdaySelectListener {
	void onBirthdaySelected(BundleBirthdayEntity entity);

}
