/*
 * Holds an account's id, type and email, with the services it may use and those needing
 * re-authorization. The stored sets are private; the public getters return copies made with toSet,
 * so callers cannot reach the stored sets through them.
 */
package com.dorderex.noos.auth

class User(
  val id: String,
  val type: UserType,
  val email: String,
  private val _services: Set<UserService>,
  private val _needsReAuthentication: Set<UserService>
) {
  val services: Set<UserService>
    get() = _services.toSet()

  val needsReAuthentication: Set<UserService>
    get() = _needsReAuthentication.toSet()

  fun hasAccessTo(vararg services: UserService): Boolean = hasAccessTo(services.toSet())

  /**
   * Because containsAll is used, every requested service must be granted, and an empty request
   * returns true.
   */
  fun hasAccessTo(services: Set<UserService>): Boolean = _services.containsAll(services)

  fun needsReAuthentication(service: UserService): Boolean =
    _needsReAuthentication.contains(service)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is User) return false
    if (id != other.id) return false
    if (type != other.type) return false
    if (email != other.email) return false
    // Set equality ignores order, so users holding the same services in a different order compare
    // equal and hash alike.
    if (_services != other._services) return false
    if (_needsReAuthentication != other._needsReAuthentication) return false
    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + type.hashCode()
    result = 31 * result + email.hashCode()
    result = 31 * result + _services.hashCode()
    result = 31 * result + _needsReAuthentication.hashCode()
    return result
  }

  override fun toString(): String {
    return "User(id=$id, type=$type, email=$email, _services=$_services" +
      ", _needsReAuthentication=$_needsReAuthentication)"
  }

}
