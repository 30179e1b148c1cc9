/*
 * Maps the CloudStorage interface onto the device file system below the
 * CloudStorage.TOP_FOLDER_LOCAL_ANDROID path prefix. Callers pass paths that use the "|noos-sep|"
 * token where a file path has "/". listFilesInFolder, createFolder and exists turn such a path
 * into an absolute path under the prefix. The parseFile overloads turn each File back into a
 * CloudStorageFileData whose path uses the token. One shared instance comes from getInstance.
 */
package com.welmerel.cloudstorage.client.android

import android.content.Context
import android.webkit.MimeTypeMap
import com.welmerel.cloudstorage.CloudStorage
import com.welmerel.cloudstorage.CloudStorageFileData
import java.io.File
import java.io.InputStream
import java.util.Locale

class AndroidLocalStorageService : CloudStorage {
    /**
     * Looked up once and used by parseFile to derive a mime type from a file extension.
     */
    private val mimeTypeMap = MimeTypeMap.getSingleton()

    override fun loadThumbnailInputStream(context: Context, fileData: CloudStorageFileData): InputStream {
        TODO("not implemented")
    }

    override fun listFilesInFolder(data: CloudStorageFileData?): List<CloudStorageFileData> {
        // Null data, an empty path, a bare token, "/" or the prefix itself all resolve to the top
        // folder. Any other path has its tokens turned into slashes and gets the prefix unless it
        // already starts with it, so "|noos-sep|Docs" becomes the prefix plus "/Docs".
        val rootFolder = if (data == null || data.path == "" || data.path == "|noos-sep|" || data.path == "/" || data.path == CloudStorage.TOP_FOLDER_LOCAL_ANDROID) {
            CloudStorage.TOP_FOLDER_LOCAL_ANDROID
        } else {
            val d = data.path.replace("|noos-sep|", "/")
            if (d.startsWith(CloudStorage.TOP_FOLDER_LOCAL_ANDROID)) d else CloudStorage.TOP_FOLDER_LOCAL_ANDROID + d
        }
        val rootFile = File(rootFolder)
        if (!rootFile.exists()) throw RuntimeException("File or folder not found.")
        // File.listFiles returns null when the path is not a directory, so the safe call below
        // then yields an empty list; hidden entries are skipped.
        val filesList = rootFile.listFiles()
        val files = ArrayList<CloudStorageFileData>()
        filesList?.forEach { file ->
            if (!file.isHidden) files.add(parseFile(file, data))
        }

        // Folders first, then newest first, then by name
        return files.sortedWith(compareBy<CloudStorageFileData> { !it.isFolder }.thenByDescending { it.modifiedTime }.thenBy { it.name.lowercase(Locale.getDefault()) })
    }

    override fun createFolder(newFolder: CloudStorageFileData): CloudStorageFileData {
        // Paths that resolve to the top folder, and blank names, are rejected before any path is
        // built.
        if (newFolder.path == "" || newFolder.path == "|noos-sep|" || newFolder.path == "/"
                || newFolder.path == CloudStorage.TOP_FOLDER_LOCAL_ANDROID || newFolder.name == "") throw RuntimeException("Root folder not supported.")
        var newFolderPath =  newFolder.path.replace("|noos-sep|", "/")
        // The name is appended only when the path does not already end with it, so path
        // "|noos-sep|Docs" with name "New" becomes "/Docs/New", while "/Docs/New" with that name
        // stays unchanged.
        if (!newFolderPath.endsWith(newFolder.name)) {
            if (!newFolderPath.endsWith("/")) newFolderPath += "/"
            newFolderPath += newFolder.name
        }
        if (!newFolderPath.startsWith(CloudStorage.TOP_FOLDER_LOCAL_ANDROID)) newFolderPath = CloudStorage.TOP_FOLDER_LOCAL_ANDROID + newFolderPath
        val file = File(newFolderPath)
        // An existing target is an error, and a false result from mkdirs also ends in an
        // exception.
        if (file.exists()) throw RuntimeException("File or folder already exists.")
        if (file.mkdirs()) return parseFile(file, newFolder) else throw RuntimeException("Something went wrong.")
    }

    override fun createShareLink(fileData: CloudStorageFileData): String? {
        return null
    }

    /**
     * With a parent, the path is the absolute path with the prefix removed and every "/" replaced
     * by the token; without one it is just the token plus the file name. parentId is always set to
     * "".
     */
    private fun parseFile(file: File, parent: CloudStorageFileData?): CloudStorageFileData {
        val path = if (parent != null) {
            file.absolutePath.replace(CloudStorage.TOP_FOLDER_LOCAL_ANDROID, "").replace("/", "|noos-sep|")
        } else {
            "|noos-sep|" + file.name
        }
        val data = parseFile(file, path)
        data.parentId = ""
        return data
    }

    /**
     * Size, mime type and thumbnail are filled only for files; an image's thumbnailLink is its own
     * path. modifiedTime is set for every entry and drives the listing sort.
     */
    private fun parseFile(file: File, path: String): CloudStorageFileData {
        val data = CloudStorageFileData("", path, file.name)

        data.isFolder = file.isDirectory
        if (!file.isDirectory) {
            data.size = file.length()
            data.mimeType = mimeTypeMap.getMimeTypeFromExtension(file.extension)
            if (data.mimeType?.startsWith("image/") == true) data.thumbnailLink = file.path
            data.createdTime = 0
        }

        data.modifiedTime = file.lastModified()

        return data
    }

    override fun exists(fileData: CloudStorageFileData): Boolean {
        // Resolves the path the same way listFilesInFolder does, except that there is no null
        // case.
        val rootFolder = if (fileData.path == "" || fileData.path == "|noos-sep|" || fileData.path == "/" || fileData.path == CloudStorage.TOP_FOLDER_LOCAL_ANDROID) {
            CloudStorage.TOP_FOLDER_LOCAL_ANDROID
        } else {
            val d = fileData.path.replace("|noos-sep|", "/")
            if (d.startsWith(CloudStorage.TOP_FOLDER_LOCAL_ANDROID)) d else CloudStorage.TOP_FOLDER_LOCAL_ANDROID + d
        }
        return File(rootFolder).exists()
    }

    override fun uploadFile(fileData: CloudStorageFileData, stream: InputStream, size: Long, overwrite: Boolean): CloudStorageFileData? {
        return null
    }

    companion object {
        // For Singleton instantiation
        @Volatile private var INSTANCE: AndroidLocalStorageService? = null

        /**
         * Double-checked locking: the volatile field lets a thread that does not take the lock see
         * a published instance, and the second check inside the lock prevents a second
         * construction.
         */
        fun getInstance() =
                INSTANCE ?: synchronized(this) {
                    INSTANCE ?: AndroidLocalStorageService().also { INSTANCE = it }
                }
    }
}
