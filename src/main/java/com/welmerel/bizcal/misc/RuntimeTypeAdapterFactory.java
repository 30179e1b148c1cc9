/*
 * Registers subtypes of one base class under their simple class names and gives Gson an adapter
 * for the base type and for each registered subtype. Writing looks up the value's exact class,
 * serializes it with the adapter Gson would use without this factory, and puts the label field in
 * front; reading removes that field and hands the rest of the object to the matching subtype's
 * adapter. Registration should be complete before Gson first asks for an adapter, because create
 * copies the registrations into maps owned by the adapter it returns.
 */
package com.welmerel.bizcal.misc;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets Gson write and read values declared as an abstract base type: each value is written with
 * its subtype's simple class name in a "runtimeType" field, and read back as that subtype.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private static final String TYPE_FIELD = "runtimeType";

    private final Class<T> baseType;
    private final Map<String, Class<? extends T>> labelToSubtype = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<T> baseType) {
        this.baseType = baseType;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType) {
        return new RuntimeTypeAdapterFactory<>(baseType);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> subtype) {
        // Registering a second class with the same simple name replaces the first under that
        // label.
        labelToSubtype.put(subtype.getSimpleName(), subtype);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        // Returning null lets Gson use another factory for any type that is neither the base type
        // nor a registered subtype.
        if (type.getRawType() != baseType && !labelToSubtype.containsValue(type.getRawType())) {
            return null;
        }
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();
        for (Map.Entry<String, Class<? extends T>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so a subtype is serialized with its own
            // fields instead of calling back into this adapter.
            labelToDelegate.put(entry.getKey(), gson.getDelegateAdapter(this, TypeToken.get(entry.getValue())));
            subtypeToLabel.put(entry.getValue(), entry.getKey());
        }
        // Wrapped with nullSafe, so a null value is written as JSON null and JSON null reads as
        // null before either method below runs.
        return new TypeAdapter<R>() {
            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // Lookup is by exact class, so an instance of an unregistered subclass of a
                // registered subtype is rejected.
                String label = subtypeToLabel.get(value.getClass());
                if (label == null) {
                    throw new JsonParseException("cannot serialize " + value.getClass().getName() + "; was it registered?");
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label);
                // A subtype must serialize to a JSON object; the label is added first, so it comes
                // before the subtype's own fields in the output.
                JsonObject object = delegate.toJsonTree(value).getAsJsonObject();
                JsonObject withType = new JsonObject();
                withType.add(TYPE_FIELD, new JsonPrimitive(label));
                for (Map.Entry<String, JsonElement> field : object.entrySet()) {
                    withType.add(field.getKey(), field.getValue());
                }
                elementAdapter.write(out, withType);
            }

            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement element = elementAdapter.read(in);
                if (element == null || element.isJsonNull()) {
                    return null;
                }
                // remove both reads the label and takes it out of the element, so the subtype
                // adapter never sees that field.
                JsonElement label = element.getAsJsonObject().remove(TYPE_FIELD);
                // When the declared type is a registered subtype, a missing label falls back to
                // that subtype's own: reading {"a":1} as declared type Foo uses label "Foo".
                if (label == null && type.getRawType() != baseType) label = new JsonPrimitive(subtypeToLabel.get(type.getRawType()));
                if (label == null) {
                    throw new JsonParseException("cannot deserialize " + baseType + ": no field named " + TYPE_FIELD);
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label.getAsString());
                if (delegate == null) {
                    throw new JsonParseException("cannot deserialize " + baseType + " subtype named " + label.getAsString());
                }
                return delegate.fromJsonTree(element);
            }
        }.nullSafe();
    }
}
