package com.talvetra.vchat.bb.common.service

import androidx.fragment.app.DialogFragment

/**
 * Base of the room's gift panel dialog, as the shared layer knows it: shown and dismissed as a
 * DialogFragment under its fragment tag.
 */
open class BbcGiftPanelWindowV2 : DialogFragment()
