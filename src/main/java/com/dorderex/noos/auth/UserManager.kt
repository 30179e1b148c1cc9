package com.dorderex.noos.auth

interface UserManager {
  /**
   * Returns the [User] given by [userId].
   */
  fun userById(userId: String): User?

  fun removeUser(userId: String)

  /**
   * The services are a vararg, so a caller may pass none.
   */
  fun disableServicesForUser(userId: String, vararg services: UserService)
}
