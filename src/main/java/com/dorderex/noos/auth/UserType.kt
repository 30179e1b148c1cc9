/*
 * Names each account provider with a display label and the services it offers; both Google types
 * offer the same three Google services.
 */
package com.dorderex.noos.auth

/**
 * supportedServices has no val, so it is only a constructor parameter and the enum keeps no
 * property for it.
 */
enum class UserType(
  val displayableName: String,
  supportedServices: Set<UserService>
) {
  GOOGLE_PLAY_SERVICES(
    "Google", setOf(
      UserService.GOOGLE_CALENDAR,
      UserService.GOOGLE_DRIVE,
      UserService.GOOGLE_TASKS
    )
  ),
  GOOGLE_OPEN_ID(
    "Google Web", setOf(
      UserService.GOOGLE_CALENDAR,
      UserService.GOOGLE_DRIVE,
      UserService.GOOGLE_TASKS
    )
  ),
  MICROSOFT_OPEN_ID(
    "Microsoft", setOf(
      UserService.MICROSOFT_CALENDAR,
      UserService.MICROSOFT_CALENDAR_SHARED,
      UserService.MICROSOFT_MAILBOX_SETTINGS,
      UserService.MICROSOFT_ONE_DRIVE,
      UserService.MICROSOFT_TASKS,
      UserService.MICROSOFT_TASKS_SHARED
    )
  ),
  DROPBOX(
    "Dropbox", setOf(
      UserService.DROPBOX_FULL
    )
  ),
}
