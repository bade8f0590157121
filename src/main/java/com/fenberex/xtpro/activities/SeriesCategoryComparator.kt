/*
 * Orders series categories by name, falling back to the category id when the name is null.
 */
package com.fenberex.xtpro.activities

import com.fenberex.xtpro.models.SeriesCategory

private class SeriesCategoryComparator<T> : Comparator<SeriesCategory> {
    override fun compare(a: SeriesCategory, b: SeriesCategory): Int = compareValues(a.categoryName ?: a.categoryId, b.categoryName ?: b.categoryId)
}
