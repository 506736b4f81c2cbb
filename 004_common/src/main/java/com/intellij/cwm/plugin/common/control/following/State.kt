/*
 * The follow states StatePaneController turns into label text and a border.
 */
package com.intellij.cwm.plugin.common.control.following

enum class State { NONE, FOLLOWING, FULL_SYNC, FOLLOWED_BY, FOLLOWING_STOPPED, FULL_SYNC_STOPPED }
