/*
 * Orders folders before files: negating isFolder turns folders into false, which sorts below true.
 */
package com.welmerel.cloudstorage.dropbox

import com.welmerel.cloudstorage.CloudStorageFileData
import kotlin.comparisons.compareValues

class FoldersFirstComparator<T> : Comparator<T> {

  override fun compare(o1: T, o2: T): Int = compareValues((o1 as CloudStorageFileData).isFolder.not(), (o2 as CloudStorageFileData).isFolder.not())
}
