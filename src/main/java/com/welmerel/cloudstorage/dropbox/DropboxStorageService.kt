package com.welmerel.cloudstorage.dropbox

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.webkit.MimeTypeMap
import com.welmerel.cloudstorage.CloudStorage
import com.welmerel.cloudstorage.CloudStorageFileData
import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.http.OkHttp3Requestor
import com.dropbox.core.v2.DbxClientV2
import com.dropbox.core.v2.files.FileMetadata
import com.dropbox.core.v2.files.FolderMetadata
import com.dropbox.core.v2.files.GetMetadataError
import com.dropbox.core.v2.files.GetMetadataErrorException
import com.dropbox.core.v2.files.ListFolderResult
import com.dropbox.core.v2.files.Metadata
import com.dropbox.core.v2.files.ThumbnailFormat
import com.dropbox.core.v2.files.ThumbnailSize
import com.dropbox.core.v2.files.WriteMode
import java.io.InputStream
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * The client with Dropbox's hosts sent to the server that the setting cloudstorage.dropbox.url (a
 * system property) names; unset, they stay. The storage service and the Dropbox sign-in both use it.
 */
fun followDropboxUrlSetting(client: OkHttpClient): OkHttpClient {
  val server = System.getProperty("cloudstorage.dropbox.url")?.let { HttpUrl.get(it) } ?: return client
  return client.newBuilder().addInterceptor { chain ->
    val url = chain.request().url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()
    chain.proceed(chain.request().newBuilder().url(url).build())
  }.build()
}

class DropboxStorageService(private val token: String) : CloudStorage {

  private val mimeTypeMap: MimeTypeMap = MimeTypeMap.getSingleton()
  private val dropboxClient: DbxClientV2

  init {
    val config = DbxRequestConfig.newBuilder("noos/auth")
            .withHttpRequestor(OkHttp3Requestor(followDropboxUrlSetting(OkHttp3Requestor.defaultOkHttpClient())))
            .build()
    dropboxClient = DbxClientV2(config, token)
  }

  /**
   * List the files in the given folder.
   * If no parent is given, return the files in the root folder.
   *
   * @return List of files sorted with folders first, then by descending modification time, then by name,
   * or empty list if the folder does not contain any files.
   */
  override fun listFilesInFolder(parent: CloudStorageFileData?): List<CloudStorageFileData> {
    // Network calls block, so calling this on the main looper fails at once instead of stalling
    // the UI.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw RuntimeException("This method must not be executed on the UI Thread! They involve Thread blocking and network requests.")
    }

    // Stored paths use "|noos-sep|" where Dropbox uses "/". Dropbox lists its root with "", so a
    // null parent and every root spelling map to "".
    val parentPath: String =
            if (parent == null || parent.path == "" || parent.path == "|noos-sep|" || parent.path == "/") "" else parent.path.replace("|noos-sep|", "/")

    val result: ListFolderResult = dropboxClient.files().listFolder(parentPath) ?: throw RuntimeException("Something went wrong.")

    val files = mutableListOf<CloudStorageFileData>()
    for (entry in result.entries) {
      // Each entry takes the id of the given parent, or null when listing the root.
      files.add(parseMetadata(entry, parent?.id))
    }

    val foldersFirstComparator = FoldersFirstComparator<CloudStorageFileData>()
    val modifiedTimeDescendingComparator = ModifiedTimeDescendingComparator(foldersFirstComparator)
    // The wrapping order sets priority: the folder check decides first, modified time only breaks
    // its ties, and name only breaks ties left after that.
    val nameComparator = NameComparator(modifiedTimeDescendingComparator)

    return files.sortedWith(nameComparator)
  }

  /**
   * Uploads the given file.
   * Overwrites a file with the same name if it exists and overwriting is allowed.
   *
   * @return The data of the uploaded file.
   */
  override fun uploadFile(fileData: CloudStorageFileData, stream: InputStream, length: Long, allowOverwriting: Boolean): CloudStorageFileData {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw RuntimeException("This method must not be executed on the UI Thread! They involve Thread blocking and network requests.")
    }

    // Converts the separator back to "/" before the path is passed to Dropbox.
    val filePath = if (fileData.path == "" || fileData.path == "|noos-sep|" || fileData.path == "/") "" else fileData.path.replace("|noos-sep|", "/")

    val result: FileMetadata = dropboxClient.files()
            .uploadBuilder(filePath)
            .withMode(if (allowOverwriting) WriteMode.OVERWRITE else WriteMode.ADD)
            .uploadAndFinish(stream)
    return parseMetadata(result, fileData.parentId)
  }

  /**
   * Creates the given folder.
   *
   * @return The data of the created folder.
   */
  override fun createFolder(newFolder: CloudStorageFileData): CloudStorageFileData {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw RuntimeException("This method must not be executed on the UI Thread! They involve Thread blocking and network requests.")
    }

    // Dropbox cannot create the root, so every root spelling is rejected before any request is
    // sent.
    if (newFolder.path == "" || newFolder.path == "|noos-sep|" || newFolder.path == "/") {
      throw RuntimeException("Root folder not supported.")
    }
    val addedFolder = newFolder.path.replace("|noos-sep|", "/")

    val createdFolder = dropboxClient.files().createFolderV2(addedFolder) ?: throw RuntimeException("Something went wrong.")

    // The display path gets the same "/" to "|noos-sep|" mapping that parseMetadata applies.
    return parseFolder(createdFolder.metadata as FolderMetadata, createdFolder.metadata.pathDisplay.replace("/", "|noos-sep|"))
  }


  /**
   * Checks if the specified file exists.
   *
   * @return True if it exists, false if it is not found or its path is malformed.
   */
  override fun exists(fileData: CloudStorageFileData): Boolean {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw RuntimeException("This method must not be executed on the UI Thread! They involve Thread blocking and network requests.")
    }

    if (fileData.path == "" || fileData.path == "|noos-sep|" || fileData.path == "/") {
      throw RuntimeException("Root folder not supported.")
    }
    val filePath = fileData.path.replace("|noos-sep|", "/")

    return try {
      dropboxClient.files().getMetadata(filePath) != null
    } catch (e: GetMetadataErrorException) {
      // Only a missing or malformed path counts as "does not exist". Every other error is rethrown
      // to the caller.
      if (e.errorValue.tag() == GetMetadataError.Tag.PATH
              && (e.errorValue.pathValue.isNotFound || e.errorValue.pathValue.isMalformedPath)) {
        false
      } else {
        throw e
      }
    }
  }

  /**
   * Creates a shareable link for the given file, or returns an existing one.
   *
   * @return The shareable link.
   */
  override fun createShareLink(fileData: CloudStorageFileData): String {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw RuntimeException("This method must not be executed on the UI Thread! They involve Thread blocking and network requests.")
    }

    if (fileData.path == "" || fileData.path == "|noos-sep|" || fileData.path == "/") {
      throw RuntimeException("Root folder not supported.")
    }
    val filePath = fileData.path.replace("|noos-sep|", "/")

    val result = dropboxClient.sharing().listSharedLinksBuilder().withPath(filePath).start() ?: throw RuntimeException("Something went wrong.")

    // The first listed link is reused, so a new link is created only when none is listed for this
    // path.
    return if (result.links != null && result.links.size > 0 && result.links[0] != null) {
      result.links[0].url
    } else {
      dropboxClient.sharing().createSharedLinkWithSettings(filePath).url
    }
  }

  /**
   * Loads the thumbnail data for a given file.
   * This method must only be called on files for which the fileData.thumbnailLink is not empty.
   *
   * @return An InputStream of the thumbnail data.
   */
  override fun loadThumbnailInputStream(context: Context, fileData: CloudStorageFileData): InputStream {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw RuntimeException("This method must not be executed on the UI Thread! They involve Thread blocking and network requests.")
    }

    val filePath = Uri.parse(fileData.thumbnailLink).path

    return dropboxClient.files()
            .getThumbnailBuilder(filePath)
            .withFormat(ThumbnailFormat.JPEG)
            .withSize(ThumbnailSize.W1024H768)
            .start()
            .inputStream
  }


  private fun parseFile(metadata: FileMetadata, path: String): CloudStorageFileData {
    val newFile = CloudStorageFileData(metadata.id, path, metadata.name)
    newFile.size = metadata.size

    // Everything after the last dot, so "a.b.png" gives "png". A name with no dot has lastIndexOf
    // -1, so the whole name is used.
    val extension = metadata.name.substring(metadata.name.lastIndexOf(".") + 1)
    val mimeType = mimeTypeMap.getMimeTypeFromExtension(extension)
    newFile.mimeType = mimeType
    if (mimeType != null && mimeType.startsWith("image/")) {
      // Only image types get a thumbnail link, which meets the precondition of
      // loadThumbnailInputStream.
      newFile.thumbnailLink = Uri.Builder().scheme("dropbox").authority("dropbox").path(metadata.pathLower).build().toString()
    }

    newFile.isFolder = false
    // Created time comes from the client's modification time. Modified time comes from the
    // server's.
    newFile.createdTime = metadata.clientModified.time
    newFile.modifiedTime = metadata.serverModified.time

    return newFile
  }

  private fun parseFolder(metadata: FolderMetadata, path: String): CloudStorageFileData {
    val newFolder = CloudStorageFileData(metadata.id, path, metadata.name)
    newFolder.isFolder = true

    return newFolder
  }

  private fun parseMetadata(metadata: Metadata, parentId: String?): CloudStorageFileData {
    // Converts Dropbox "/" to the stored separator, so "/a/b.txt" becomes
    // "|noos-sep|a|noos-sep|b.txt".
    val path = metadata.pathDisplay.replace("/", "|noos-sep|")
    // Anything that is not FileMetadata is cast to FolderMetadata.
    val newItem: CloudStorageFileData = if (metadata is FileMetadata) parseFile(metadata, path) else
      parseFolder(metadata as FolderMetadata, path)
    newItem.parentId = parentId
    return newItem
  }


  companion object {
    @Volatile
    private var INSTANCE: DropboxStorageService? = null

    /**
     * Get the DropboxStorageService instance, creating a new one if none exists or the token changed.
     *
     * @return The DropboxStorageService instance.
     */
    fun getInstance(token: String): DropboxStorageService {
      // A different token replaces the cached instance, so the client is never used with a stale
      // token.
      if (INSTANCE == null || token != INSTANCE?.token) {
        synchronized(this) {
          INSTANCE = DropboxStorageService(token)
        }
      }
      return INSTANCE!!
    }
  }
}
