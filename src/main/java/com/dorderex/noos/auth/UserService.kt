/*
 * Lists each service a user can grant, with the scope string requested for it; the Google and
 * Dropbox entries use URLs, while the Microsoft entries use short permission names.
 */
package com.dorderex.noos.auth

enum class UserService(val scope: String) {
  GOOGLE_CALENDAR("https://www.googleapis.com/auth/calendar"),
  GOOGLE_DRIVE("https://www.googleapis.com/auth/drive"),
  GOOGLE_TASKS("https://www.googleapis.com/auth/tasks"),
  MICROSOFT_CALENDAR("Calendars.ReadWrite"),
  MICROSOFT_CALENDAR_SHARED("Calendars.ReadWrite.Shared"),
  MICROSOFT_MAILBOX_SETTINGS("MailboxSettings.ReadWrite"),
  MICROSOFT_ONE_DRIVE("Files.ReadWrite"),
  MICROSOFT_TASKS("Tasks.ReadWrite"),
  MICROSOFT_TASKS_SHARED("Tasks.ReadWrite.Shared"),
  DROPBOX_FULL("https://www.dropbox.com/oauth2"),
}
