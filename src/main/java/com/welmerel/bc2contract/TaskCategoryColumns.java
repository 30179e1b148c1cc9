/*
 * Join columns pairing tasks and categories, both cleaned up by delete triggers.
 */
package com.welmerel.bc2contract;

public interface TaskCategoryColumns {

    String _ID = "_id";

    String TASK_ID = "taskId";

    String CATEGORY_ID = "categoryId";
}
