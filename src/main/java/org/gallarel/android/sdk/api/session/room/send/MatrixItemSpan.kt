package org.gallarel.android.sdk.api.session.room.send

import org.gallarel.android.sdk.api.util.MatrixItem

/**
 * A span in composed text that stands for a [MatrixItem] (a pill).
 */
interface MatrixItemSpan {
    val matrixItem: MatrixItem
}
