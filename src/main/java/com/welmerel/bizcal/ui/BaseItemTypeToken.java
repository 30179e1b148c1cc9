/*
 * Gson TypeToken subclass giving BaseItem as the deserialization target type.
 */
package com.welmerel.bizcal.ui;

import com.welmerel.bizcal.data.model.BaseItem;
import com.google.gson.reflect.TypeToken;

class BaseItemTypeToken extends TypeToken<BaseItem> {
    BaseItemTypeToken(MainActivity mainActivity) {
    }
}
