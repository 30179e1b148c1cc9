package com.welmerel.bc2contract;

/**
 * Meta data for the Birthday Template table
 */

public interface TemplateColumns {

    String _ID = "_id";

    String CONTACT_ID = "contact_id";
}
