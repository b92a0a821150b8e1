/*
 * Returns each script's sort_order as a comparable sort key.
 */
package com.misafen.ui

import com.misafen.data.Script

// 按类型 → 权重 分组排序
internal object ScriptSortOrderSelector : (Script) -> Comparable<*> {
    override fun invoke(it: Script) = it.sort_order
}
