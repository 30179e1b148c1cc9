/*
 * Compares names without regard to case, lowercased in the default locale, only when the wrapped
 * comparator returns 0, so it serves as the final tie-breaker in a chain.
 */
package com.welmerel.cloudstorage.dropbox

import com.welmerel.cloudstorage.CloudStorageFileData
import java.util.Locale
import kotlin.comparisons.compareValues

class NameComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {

  override fun compare(o1: T, o2: T): Int {
    var result = comparator.compare(o1, o2)
    if (result == 0) {
      result = compareValues((o1 as CloudStorageFileData).name.lowercase(Locale.getDefault()), (o2 as CloudStorageFileData).name.lowercase(Locale.getDefault()))
    }
    return result
  }
}
