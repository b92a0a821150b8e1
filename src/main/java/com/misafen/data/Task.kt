/*
 * Holds one task's settings as an immutable value: every property is a read-only val, so changing
 * a setting means building a new instance, for example with the data class copy function.
 */
package com.misafen.data

/**
 * Only id and name have no default, so Task("a", "b") gives status "idle", live_platform 1,
 * play_speed 1.0, output_device "phone", play_mode "anchor", 0 for every non-nullable Int and null
 * for every nullable property. The generated equals and hashCode compare all properties, including
 * live, stale and hasRoom.
 */
data class Task(
    val id: String,
    val name: String,
    val live_platform: Int = 1,
    val live_room_url: String? = null,
    val room_id: String? = null,
    val cookie_str: String? = null,
    val play_speed: Double = 1.0,
    val target_word_num: Int = 0,
    val auto_stop_minutes: Int = 0,
    val status: String = "idle",
    val welcome_period: Int = 0,
    val reply_period: Int = 0,
    val time_period: Int = 0,
    val interruption_period: Int = 0,
    val follow_period: Int? = null,
    val like_period: Int? = null,
    val gift_period: Int? = null,
    val welcome_speech: String? = null,
    val follow_speech: String? = null,
    val like_speech: String? = null,
    val gift_speech: String? = null,
    val reply_speech: String? = null,
    val time_speech: String? = null,
    val rewrite_each_round: Boolean? = null,
    val anchor_voice_id: String? = null,
    val output_device: String = "phone",
    val live: LiveState? = null,
    val stale: Boolean = false,
    val hasRoom: Boolean = false,
    val product_description: String? = null,
    val reference_script: String? = null,
    val illegal_words: String? = null,
    val play_mode: String = "anchor",
    val switch_anchor_period: Int = 0,
    val random_question_period: Int = 0,
    val assistant_voice_id: String? = null,
    val interruption_speech: String? = null,
    val keyword_reply_speech: String? = null,
    val keyword_queue_limit: Int? = null,
    val ignore_nickname: Boolean = false,
)
