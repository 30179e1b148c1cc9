/*
 * Column names for categories, including the id of the matching provider task.
 */
package com.welmerel.bc2contract;

public interface CategoryColumns {

    String _ID = "_id";

    String NAME = "name";

    String COLOR = "color";

    String CATEGORY_PROVIDERTASKS_ID = "providerTasksId";
}
