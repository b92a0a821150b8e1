/*
 * Value holder that pairs a label and a safe string with a word list, compared by value.
 */
package com.misafen.data

data class WordBankCategory(
    val label: String,
    val safe: String,
    val words: List<String>
)
