package com.talvetra.vchat.match.customview

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * The staggered grid of the make-friend list: spanCount columns laid out in the given orientation
 * (StaggeredGridLayoutManager.VERTICAL = 1).
 */
class VchatStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation)
