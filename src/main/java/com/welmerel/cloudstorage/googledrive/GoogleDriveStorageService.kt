/*
 * Wraps a Google Drive client behind the CloudStorage interface and turns Drive File records into
 * CloudStorageFileData, whose paths join names with the "|noos-sep|" separator. The companion
 * getInstance keeps one shared service and builds a new one whenever a different access token is
 * passed; init builds the Drive client from that token. Each method that contacts Drive first
 * throws if called on the main looper thread, then sends its requests and passes the returned
 * records through the parseFile overloads, which fill the path, parentId and metadata fields.
 * requestAccess and getParentFolderIdForFolder have no override modifier, so callers reach them
 * only through this concrete type.
 */
package com.welmerel.cloudstorage.googledrive

import android.content.Context
import android.os.Looper
import android.webkit.MimeTypeMap
import com.welmerel.cloudstorage.CloudStorage
import com.welmerel.cloudstorage.CloudStorageFileData
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential
import com.google.api.client.googleapis.batch.json.JsonBatchCallback
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.GenericUrl
import com.google.api.client.http.HttpResponseException
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import com.google.api.services.drive.model.Permission
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Collections

class GoogleDriveStorageService private constructor(private val token: String) : CloudStorage {
    private val driveService: Drive

    companion object {
        /**
         * Volatile, so a thread reading the cached service without taking the lock still sees the
         * latest one stored.
         */
        @Volatile
        private var instance: GoogleDriveStorageService? = null

        fun getInstance(token: String): GoogleDriveStorageService {
            // A cached service is reused only when its token equals the one passed. A missing
            // service or a token mismatch builds a new service under the companion lock and stores
            // it in place of the old one.
            return instance?.takeIf { token == it.token } ?: run {
                synchronized(this) {
                    GoogleDriveStorageService(token).apply {
                        instance = this
                    }
                }
            }
        }
    }

    init {
        // The credential carries only the given access token. No refresh is set up, so requests
        // fail once that token is no longer accepted.
        driveService = Drive.Builder(
            NetHttpTransport(),
            GsonFactory(),
            GoogleCredential().setAccessToken(token))
            // The setting cloudstorage.drive.url (a system property) may name another server.
            .setRootUrl(System.getProperty("cloudstorage.drive.url", Drive.DEFAULT_ROOT_URL))
            .setApplicationName("BC2 Drive Test App Bla")
            .build()
    }

    @Throws(IOException::class, RuntimeException::class)
    override fun listFilesInFolder(folder: CloudStorageFileData?): List<CloudStorageFileData> {
        // myLooper equals the main looper only on the UI thread, so the blocking network calls
        // below are refused there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("This method must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        // A null folder or an empty id lists Drive's "root" alias.
        val parentId = folder?.run { if (id != "") id else "root" } ?: "root"
        var pageToken: String? = null
        val driveResults = mutableListOf<File>()
        val storageObjects = mutableListOf<CloudStorageFileData>()
        // The first request has a null page token and gets the first page. The loop keeps
        // following nextPageToken until Drive returns none, so every page is gathered before
        // parsing.
        do {
            val result = driveService.files().list()
                .setQ("'$parentId' in parents AND trashed=false")
                .setSpaces("drive")
                .setFields("files(id, name, size, mimeType, createdTime, modifiedTime, trashed, imageMediaMetadata, thumbnailLink, hasThumbnail, webViewLink), kind, nextPageToken")
                .setPageToken(pageToken)
                .execute()
                ?: throw RuntimeException("Something went wrong.")
            driveResults += result.files
            pageToken = result.nextPageToken
        } while (pageToken != null)
        // Folders sort first, because !isFolder is false for them and false orders before true.
        // Within each group, the newest modifiedTime comes first.
        return storageObjects.apply {
            driveResults.forEach { add(parseFile(it, folder)) }
        }.sortedWith(compareBy<CloudStorageFileData> { !it.isFolder }.thenByDescending { it.modifiedTime})
    }

    @Throws(IOException::class, RuntimeException::class)
    override fun uploadFile(fileData: CloudStorageFileData, stream: InputStream, fileLength: Long, replaceExisting: Boolean): CloudStorageFileData {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("This method must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        // An unknown extension gives a null MIME type, which is passed on unchanged to the
        // metadata and to the content.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileData.getFileType())
        val fileMetaData = File()
            .setName(fileData.name)
            .setMimeType(mimeType)
            .setParents(Collections.singletonList(fileData.parentId))
        val mediaContent = InputStreamContent(mimeType, stream, fileLength)
        val result = driveService.files()
            .create(fileMetaData, mediaContent)
            .setFields("id, name, size, mimeType, createdTime, modifiedTime, trashed, imageMediaMetadata, thumbnailLink, hasThumbnail, webViewLink")
            .execute() ?: throw RuntimeException("Something went wrong.")
        result.name = fileData.name
        // The parent path gets a separator if it lacks one, then the returned name is appended.
        // For example, "|noos-sep|Docs" and "a.txt" give "|noos-sep|Docs|noos-sep|a.txt". A null
        // parent path falls back to "|noos-sep|a.txt".
        return parseFile(result, fileData.getParentPath()?.let { (if (!it.endsWith("|noos-sep|")) "$it|noos-sep|" else it) + result.name }, fileData.parentId)
    }

    @Throws(IOException::class, RuntimeException::class)
    override fun createFolder(newFolder: CloudStorageFileData): CloudStorageFileData {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("This method must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        val fileMetaData = File()
            .setName(newFolder.name)
            .setMimeType("application/vnd.google-apps.folder")
        // A null or empty parentId places the folder in Drive's root.
        when {
            newFolder.parentId.isNullOrEmpty() -> fileMetaData.parents = Collections.singletonList("root")
            else -> fileMetaData.parents = Collections.singletonList(newFolder.parentId)
        }
        val result = driveService.files()
            .create(fileMetaData)
            .setFields("id, name, size, mimeType, createdTime, modifiedTime, trashed, imageMediaMetadata, kind, webViewLink")
            .execute() ?: throw RuntimeException("Something went wrong.")
        return parseFile(result, newFolder.path, newFolder.parentId)
    }

    @Throws(IOException::class, RuntimeException::class)
    override fun exists(fileData: CloudStorageFileData): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("This method must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        // A 404 from Drive means the id is unknown, so it yields false. Any other failure is
        // rethrown to the caller.
        val metaData = try {
            driveService.files()
                .get(fileData.id)
                .setFields("id, trashed")
                .execute()
        } catch (e: Exception) {
            if (e is GoogleJsonResponseException && e.statusCode == 404) {
               return false
            } else {
                throw e
            }
        }
        // A file in the trash counts as missing.
        return metaData != null && !metaData.trashed
    }

    /**
     * No request is made. This returns the webViewLink that parseFile stored when the record was
     * read.
     */
    override fun createShareLink(fileData: CloudStorageFileData): String? {
        return fileData.shareLink
    }

    @Throws(RuntimeException::class, IllegalArgumentException::class, IOException::class, HttpResponseException::class)
    override fun loadThumbnailInputStream(context: Context, fileData: CloudStorageFileData): InputStream {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("This method must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        // Building the request from the Drive client's request factory applies the same credential
        // as the API calls to the thumbnail URL.
        val request = driveService.requestFactory
            .buildGetRequest(GenericUrl(fileData.thumbnailLink))
        val response = request.execute()
        // The whole thumbnail is copied into memory, so the returned stream no longer depends on
        // the HTTP response.
        val outputStream = ByteArrayOutputStream()
        response.download(outputStream)
        return ByteArrayInputStream(outputStream.toByteArray())
    }

    @Throws(IOException::class, RuntimeException::class)
    fun requestAccess(files: List<CloudStorageFileData>, emails: List<String>, accessLevel: Int, callback: JsonBatchCallback<Permission>) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("This method must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        if (files.isEmpty() || emails.isEmpty()) {
            throw RuntimeException("Something went wrong.")
        }
        // Level -1 throws, while 0, 1 and 2 map to the reader, commenter and writer roles. Any
        // other level leaves the role null.
        val role = when (accessLevel) {
            -1 -> throw RuntimeException("Something went wrong.")
            0 -> "reader"
            1 -> "commenter"
            2 -> "writer"
            else -> null
        }
        val batch = driveService.batch()
        // One permission-create request is queued for each file and email pair. For example, 2
        // files and 3 emails queue 6 requests. All of them go out in the single batch.execute, and
        // each result is reported through callback.
        files.forEach { file ->
            emails.forEach { emailAddress ->
                Permission().let { permission ->
                    permission.type = "user"
                    permission.role = role
                    permission.emailAddress = emailAddress
                    driveService.permissions()
                        .create(file.id, permission)
                        .setFields("kind, id, emailAddress, type, role, displayName")
                        .queue(batch, callback)
                }
            }
        }
        batch.execute()
    }

    @Throws(IOException::class, RuntimeException::class)
    fun getParentFolderIdForFolder(path: String, id: String): String? {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw RuntimeException("This method must not be executed on the UI Thread! They involve Thread blocking and network requests.")
        }
        // The bare separator is the root path, which has no parent, so null is returned. An empty
        // path, or one with no separator, is rejected.
        if (path == "|noos-sep|") {
            return null
        } else if (path == "") {
            throw RuntimeException("Invalid path.")
        } else if (!path.contains("|noos-sep|")) {
            throw RuntimeException("Invalid path.")
        }
        // For example, "|noos-sep|A|noos-sep|B" splits into ["", "A", "B"], and dropping the
        // leading empty segment leaves ["A", "B"]. A path that reduces to one segment, such as
        // "|noos-sep|A", returns "root".
        var pathSegments: List<String> = path.split("|noos-sep|")
        if (pathSegments.size <= 1) return "root"
        else if (pathSegments[0] == "") pathSegments = pathSegments.drop(1)
        if (pathSegments.size <= 1) return "root"
        var queryString = ""
        val driveResults = mutableListOf<File>()
        var pageToken: String? = null

        for (i in pathSegments.indices) {
            // escape backslashes and quotes for the Drive query syntax
            val segment = pathSegments[i].replace("\\", "\\\\").replace("'", "\\'")
            queryString += "name='$segment'"
            if (i < pathSegments.size-1) queryString += " OR "
            else queryString += ")"
        }
        queryString = "mimeType = 'application/vnd.google-apps.folder' AND ($queryString"

        do {
            val result = driveService.files().list()
                .setQ(queryString)
                .setSpaces("drive")
                .setFields("files(id, name, mimeType, trashed, parents), nextPageToken")
                .setPageToken(pageToken)
                .execute()
            driveResults.addAll(result.files)
            pageToken = result.nextPageToken
        } while (pageToken != null)

        // This finds the folder with the given id among the matches, then returns the first of its
        // parents that is also one of the matched folders. If no such pair exists, the lookup
        // fails.
        driveResults.forEach { driveResult ->
            if (driveResult.id == id) {
                driveResult.parents.forEach { parentId ->
                    driveResults.forEach { driveResult2 ->
                        if (driveResult2.id == parentId) {
                            return parentId
                        }
                    }
                }
            }
        }
        throw RuntimeException("File or folder not found.")
    }

    /**
     * A missing size becomes 0. Folders are recognised only by Drive's folder MIME type, and the
     * times are stored as epoch milliseconds from DateTime.value.
     */
    private fun parseFile(file: File, path: String): CloudStorageFileData {
        return CloudStorageFileData(file.id, path, file.name).apply {
            size = file.getSize() ?: 0L
            mimeType = file.mimeType
            isFolder = file.mimeType == "application/vnd.google-apps.folder"
            createdTime = file.createdTime?.value
            modifiedTime = file.modifiedTime?.value
            thumbnailLink = file.thumbnailLink
            shareLink = file.webViewLink
        }
    }

    /**
     * A null path places the item directly under the root as "|noos-sep|name".
     */
    private fun parseFile(file: File, path: String?, parentId: String?) = parseFile(file, path ?: "|noos-sep|${file.name}").apply {
        this.parentId = parentId
    }

    /**
     * This builds the child path from the parent's path in the same way as uploadFile. A null
     * parent gives a root-level path and a null parentId.
     */
    private fun parseFile(file: File, parentReference: CloudStorageFileData?) = parseFile(file,
        parentReference?.path?.run {
            (if (!endsWith("|noos-sep|")) "$this|noos-sep|" else this) + file.name }?: "|noos-sep|${file.name}")
        .apply { parentId = parentReference?.id }
}
