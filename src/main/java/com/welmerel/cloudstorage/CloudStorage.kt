/*
 * Defines one contract for listing folders, uploading files, creating folders and share links,
 * loading thumbnails and checking existence across storage backends, so callers can work the same
 * way against any of them. The companion object picks a backend from a user type and token, and
 * builds the matching root folder as a CloudStorageFileData that callers can pass into the
 * interface methods. Dropbox and both Google types get a root whose path is the separator token,
 * while every other type, including null, gets a root at the device's external storage directory.
 */
package com.welmerel.cloudstorage

import android.content.Context
import android.os.Environment
import com.welmerel.cloudstorage.client.android.AndroidLocalStorageService
import com.welmerel.cloudstorage.dropbox.DropboxStorageService
import com.welmerel.cloudstorage.googledrive.GoogleDriveStorageService
import com.dropbox.core.DbxException
import com.dropbox.core.v2.files.CreateFolderErrorException
import com.dropbox.core.v2.files.GetMetadataErrorException
import com.dropbox.core.v2.files.ListFolderErrorException
import com.dropbox.core.v2.files.ThumbnailErrorException
import com.dropbox.core.v2.sharing.ListSharedLinksErrorException
import com.dorderex.noos.auth.UserType
import com.google.api.client.http.HttpResponseException
import java.io.IOException
import java.io.InputStream

interface CloudStorage {

  @Throws(
    IOException::class,
    RuntimeException::class,
    IllegalArgumentException::class,
    DbxException::class,
    ListFolderErrorException::class
  )
  fun listFilesInFolder(folder: CloudStorageFileData?): List<CloudStorageFileData>
  @Throws(IOException::class, RuntimeException::class, IllegalArgumentException::class, DbxException::class)
  fun uploadFile(
    fileMetadata: CloudStorageFileData,
    inputStream: InputStream,
    size: Long,
    overwrite: Boolean
  ): CloudStorageFileData?

  @Throws(
    IOException::class,
    RuntimeException::class,
    IllegalArgumentException::class,
    DbxException::class,
    CreateFolderErrorException::class
  )
  fun createFolder(folderMetadata: CloudStorageFileData): CloudStorageFileData?
  @Throws(
    RuntimeException::class,
    IllegalArgumentException::class,
    DbxException::class,
    ListSharedLinksErrorException::class
  )
  fun createShareLink(fileSystemFile: CloudStorageFileData): String?
  @Throws(
    RuntimeException::class,
    IllegalArgumentException::class,
    IllegalStateException::class,
    ThumbnailErrorException::class,
    DbxException::class,
    IOException::class,
    HttpResponseException::class
  )
  fun loadThumbnailInputStream(context: Context, file: CloudStorageFileData): InputStream?
  @Throws(
    IOException::class,
    RuntimeException::class,
    IllegalArgumentException::class,
    DbxException::class,
    GetMetadataErrorException::class
  )
  fun exists(fileMetadata: CloudStorageFileData): Boolean

  companion object {
    /**
     * Read once, when the companion object is first initialized, so the path stays fixed for the
     * process and becomes the local root path in getRootFolder.
     */
    val TOP_FOLDER_LOCAL_ANDROID: String = Environment.getExternalStorageDirectory().toString()

    /**
     * Each branch returns the instance from that backend's getInstance. The token is passed only
     * to the Dropbox and Google Drive services and is ignored for local storage. A null type falls
     * through to the else branch, so it gets local storage.
     */
    fun service(type: UserType?, token: String): CloudStorage {
      return when (type) {
        UserType.DROPBOX -> DropboxStorageService.getInstance(token)
        UserType.GOOGLE_OPEN_ID -> GoogleDriveStorageService.getInstance(token)
        UserType.GOOGLE_PLAY_SERVICES -> GoogleDriveStorageService.getInstance(token)
        UserType.MICROSOFT_OPEN_ID -> AndroidLocalStorageService.getInstance()
        else -> AndroidLocalStorageService.getInstance()
      }
    }

    /**
     * The choice here should match the one in service for the same type. For example, DROPBOX
     * gives id "", path "|noos-sep|" and name "root", while a null type gives the external storage
     * path with the same empty id and name.
     */
    fun getRootFolder(type: UserType?): CloudStorageFileData {
      return when (type) {
        UserType.DROPBOX -> CloudStorageFileData("", "|noos-sep|", "root")
        UserType.GOOGLE_OPEN_ID -> CloudStorageFileData("", "|noos-sep|", "root")
        UserType.GOOGLE_PLAY_SERVICES -> CloudStorageFileData("", "|noos-sep|", "root")
        UserType.MICROSOFT_OPEN_ID -> CloudStorageFileData("", "|noos-sep|", "root")
        else -> CloudStorageFileData("", TOP_FOLDER_LOCAL_ANDROID, "root")
      }
    }
  }
}
