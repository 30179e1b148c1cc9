/*
 * Pairs a loaded array of collections with an int, which the loader helpers fill with the highest
 * favorite value among the items.
 */
package com.welmerel.bizcal.ui.content.manage;

import com.welmerel.bizcal.data.model.BaseCollection;

class AsyncTaskLoaderItemsWrapper {

	private BaseCollection[] items;
	private int position;

	AsyncTaskLoaderItemsWrapper(BaseCollection[] items, int position) {
		this.items = items;
		this.position = position;
	}

	public BaseCollection[] getItems() {
		return items;
	}

	public int getPosition() {
		return position;
	}
}
