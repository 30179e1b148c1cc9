/*
 * Describes a single file or folder in a form that does not depend on the backend. Paths join
 * their segments with the "|noos-sep|" token instead of a slash. The parent and child helpers
 * build new descriptors only by string work on path and name, and they never ask a backend.
 * Equality and hashing use id alone, so two descriptors with the same id but different paths are
 * equal, and newly built children, whose id is "", all compare equal to each other. The Parcelable
 * members write and read the fields in one fixed order that both sides must keep.
 */
package com.welmerel.cloudstorage

import android.os.Parcel
import android.os.Parcelable

class CloudStorageFileData(
  val id: String,
  val path: String,
  val name: String
) : Parcelable {

  var parentId: String? = null
  var size: Long = 0
  var mimeType: String? = null
  var isFolder: Boolean = false
  var createdTime: Long? = null
  var modifiedTime: Long? = null
  var thumbnailLink: String? = null
  var shareLink: String? = null

  /**
   * A null sep gives slashes, so a path of "|noos-sep|docs|noos-sep|a.txt" becomes "/docs/a.txt".
   */
  fun getViewablePath(sep: String?): String {
    return if (sep == null) {
      path.replace("|noos-sep|", "/")
    } else {
      path.replace("|noos-sep|", sep)
    }
  }

  /**
   * Returns the text after the last dot: "a.tar.gz" gives "gz", and a name with no dot gives the
   * whole name back.
   */
  fun getFileType(): String {
    val splitPath = name.split(".")
    return splitPath[splitPath.size - 1]
  }

  /**
   * For path "|noos-sep|docs|noos-sep|a.txt" and name "a.txt", removing the name leaves
   * "|noos-sep|docs|noos-sep|", and removing the trailing token gives "|noos-sep|docs". A bare
   * token left over is kept whole so that it still means the root.
   */
  fun getParentPath(): String? {
    return if (path == "|noos-sep|" || path == "") {
      null
    } else {
      var parentPath = path
      if (parentPath.endsWith(name)) {
        parentPath = parentPath.removeSuffix(name)
      }
      when {
        parentPath == "|noos-sep|" -> parentPath
        parentPath.endsWith("|noos-sep|") -> parentPath.removeSuffix("|noos-sep|")
        else -> parentPath
      }
    }
  }

  /**
   * For a parent path of "|noos-sep|docs", the split gives ["", "docs"], so the result is "docs".
   */
  fun getParentName(): String? {
    val parentPath = getParentPath() ?: return null
    return if (parentPath == "|noos-sep|") {
      "root"
    } else {
      val splitPath = parentPath.split("|noos-sep|")
      splitPath[splitPath.size - 1]
    }
  }

  /**
   * The caller supplies the id, because the path and name alone do not carry it.
   */
  fun getParentFileDataFolder(parentId: String): CloudStorageFileData? {
    val parentPath = getParentPath() ?: return null
    val parentName = getParentName() ?: return null
    return CloudStorageFileData(parentId, parentPath, parentName)
  }

  /**
   * From "|noos-sep|docs", adding "x" gives "|noos-sep|docs|noos-sep|x". From the root token, no
   * second token is added. The child's id stays "" and its parentId is set to this id.
   */
  fun getChildFileDataFolder(newFolderName: String): CloudStorageFileData {
    var childPath = "$path"
    fun addSeparatorIfNotExists() {
      if (!childPath.endsWith("|noos-sep|")) {
        childPath += "|noos-sep|"
      }
    }

    addSeparatorIfNotExists()

    childPath += newFolderName

    return CloudStorageFileData("", childPath, newFolderName).also {
      it.parentId = "$id"
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as CloudStorageFileData

    return id == other.id
  }

  override fun hashCode(): Int {
    return id.hashCode()
  }

  /**
   * The order of reads must match writeToParcel exactly. A null in any of the first three slots
   * fails at the !!.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!
  ) {
    parentId = parcel.readString()
    size = parcel.readLong()
    mimeType = parcel.readString()
    isFolder = parcel.readByte() != 0.toByte()
    // readValue and writeValue keep null for these nullable Longs, which readLong and writeLong
    // could not.
    createdTime = parcel.readValue(Long::class.java.classLoader) as? Long
    modifiedTime = parcel.readValue(Long::class.java.classLoader) as? Long
    thumbnailLink = parcel.readString()
    shareLink = parcel.readString()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(path)
    parcel.writeString(name)
    parcel.writeString(parentId)
    parcel.writeLong(size)
    parcel.writeString(mimeType)
    parcel.writeByte(if (isFolder) 1 else 0)
    parcel.writeValue(createdTime)
    parcel.writeValue(modifiedTime)
    parcel.writeString(thumbnailLink)
    parcel.writeString(shareLink)
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun toString(): String {
    return "CloudStorageFileData(id=$id, path=$path, name=$name)"
  }

  companion object CREATOR : Parcelable.Creator<CloudStorageFileData> {
    override fun createFromParcel(parcel: Parcel): CloudStorageFileData {
      return CloudStorageFileData(parcel)
    }

    override fun newArray(size: Int): Array<CloudStorageFileData?> {
      return arrayOfNulls(size)
    }
  }
}
