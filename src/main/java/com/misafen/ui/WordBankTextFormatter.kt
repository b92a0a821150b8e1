/*
 * Formats a category for display; words x and y give a second line of x、y, and no words give an
 * empty second line.
 */
package com.misafen.ui

import com.misafen.data.WordBankCategory

/** 把一个词库分类格式化成"标签（替换为「安全词」）\n词、词、词"。 */
object WordBankTextFormatter : (WordBankCategory) -> CharSequence {
    override fun invoke(c: WordBankCategory): CharSequence =
        "${c.label}（替换为「${c.safe}」）\n${c.words.joinToString("、")}"
}
