/*
 * Defaults for task folders: owner access and the device's default time-zone ID.
 */
package com.dorderex.noos.android.microsoft.db

import com.dorderex.noos.android.db.tasks.AndroidTaskList
import java.util.TimeZone

val TASK_FOLDER_ACCESS_LEVEL: AndroidTaskList.AccessLevel = AndroidTaskList.AccessLevel.OWNER

val TASK_FOLDER_TIME_ZONE: String = TimeZone.getDefault().id
