/*
 * Converts DropboxAuthState to and from JSON text, storing uid, token, accountId and email under
 * fixed keys and the needsTokenRefresh flag as the string "1" or "0" under "token_refresh". Absent
 * keys read back as null, and null fields are left out on write, so a serialize then deserialize
 * round trip keeps every field.
 */
package com.dorderex.noos.auth.android.dropbox

import net.openid.appauth.Preconditions

import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun deserialize(jsonStr: String): DropboxAuthState {
    Preconditions.checkNotEmpty(jsonStr, "jsonStr cannot be null or empty")
    return jsonDeserialize(JSONObject(jsonStr))
}

@Throws(JSONException::class)
fun jsonDeserialize(json: JSONObject): DropboxAuthState {
    Preconditions.checkNotNull(json, "json cannot be null")
    val state = DropboxAuthState()
    state.uid = getStringIfDefined(json, "uId")
    state.token = getStringIfDefined(json, "token")
    state.accountId = getStringIfDefined(json, "accountId")
    state.email = getStringIfDefined(json, "email")
    // Any value other than "1", including a missing key that reads as null, gives false.
    state.needsTokenRefresh = getStringIfDefined(json, "token_refresh") == "1"
    return state
}

@Throws(JSONException::class)
private fun getStringIfDefined(obj: JSONObject, field: String): String? {
    Preconditions.checkNotNull(obj, "json must not be null")
    Preconditions.checkNotNull(field, "field must not be null")
    if (!obj.has(field)) {
        return null
    }
    return obj.getString(field) ?: throw JSONException("field \"$field\" is mapped to a null value")
}

fun DropboxAuthState.serialize(): String = jsonSerialize().toString()

fun DropboxAuthState.jsonSerialize(): JSONObject {
    val json = JSONObject()
    putIfNotNull(json, "uId", uid)
    putIfNotNull(json, "token", token)
    putIfNotNull(json, "accountId", accountId)
    putIfNotNull(json, "email", email)
    // The flag is written even when false, so the key is present in every serialized state.
    putIfNotNull(json, "token_refresh", if (needsTokenRefresh) "1" else "0")
    return json
}

private fun putIfNotNull(obj: JSONObject, field: String, value: String?) {
    Preconditions.checkNotNull(obj, "json must not be null")
    Preconditions.checkNotNull(field, "field must not be null")
    if (value == null) {
        return
    }
    try {
        obj.put(field, value)
    } catch (ex: JSONException) {
        throw IllegalStateException("JSONException thrown in violation of contract", ex)
    }

}

/**
 * JvmName gives this function its own JVM name, because the extension serialize compiles to a
 * static method with the same DropboxAuthState parameter and the two would clash.
 */
@JvmName("serializeState")
fun serialize(state: DropboxAuthState): String = state.serialize()
