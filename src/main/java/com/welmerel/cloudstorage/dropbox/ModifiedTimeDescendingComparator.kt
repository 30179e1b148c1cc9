/*
 * Breaks ties left by the wrapped comparator by modified time, newest first, because the arguments
 * to compareValues are swapped; for example, 200 sorts before 100.
 */
package com.welmerel.cloudstorage.dropbox

import com.welmerel.cloudstorage.CloudStorageFileData
import kotlin.comparisons.compareValues

class ModifiedTimeDescendingComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {

  override fun compare(o1: T, o2: T): Int {
    val result = comparator.compare(o1, o2)
    return if (result == 0) {
      compareValues((o2 as CloudStorageFileData).modifiedTime, (o1 as CloudStorageFileData).modifiedTime)
    } else {
      result
    }
  }
}
