/*
 * Returns each script's script_type as a comparable sort key.
 */
package com.misafen.ui

import com.misafen.data.Script

// 按类型 → 权重 分组排序
internal object ScriptTypeSelector : (Script) -> Comparable<*> {
    override fun invoke(it: Script) = it.script_type
}
