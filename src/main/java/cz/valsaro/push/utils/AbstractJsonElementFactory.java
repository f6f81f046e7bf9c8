/*
 * Lets a subclass post-process the objects Gson reads for one chosen type. The constructor fixes
 * that type and checks it against the subclass's type argument. For matching types, create wraps
 * Gson's own adapter so that reading goes through the JSON tree, then deserializeElement, then
 * convert, while writing stays unchanged.
 */
package cz.valsaro.push.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Adapter factory which passes the gson element through deserializeElement and convert; both can be reimplemented.
 */
public abstract class AbstractJsonElementFactory<R> implements TypeAdapterFactory {

    private TypeToken<?> tt;

    @SuppressWarnings("unchecked")
    public AbstractJsonElementFactory(Type type) {
        this.tt = TypeToken.get(type);
        // Only a direct subclass that declares its type argument passes, e.g. class X extends
        // AbstractJsonElementFactory<Foo>; the type passed in must then equal Foo exactly.
        if (!(getClass().getGenericSuperclass() instanceof ParameterizedType)) {
            throw new IllegalArgumentException("you must supply generic argument");
        }

        TypeToken<R> tr = (TypeToken<R>) TypeToken.get(((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
        if (!tt.equals(tr)) {
            throw new IllegalArgumentException("type is not same as generic argument");
        }
    }

    public abstract R convert(R r);

    public R deserializeElement(JsonElement element, TypeAdapter<R> adapter, Gson gson) {
        return adapter.fromJsonTree(element);
    }

    @SuppressWarnings("unchecked")
    @Override
    final public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        // Returning null tells Gson that this factory does not handle the type, so Gson tries
        // other factories; subtypes of the chosen type still match.
        if (!tt.isAssignableFrom(type)) {
            return null;
        }

        // The delegate is the adapter Gson would use if this factory were absent; getAdapter would
        // return this factory's adapter again and recurse.
        final TypeAdapter<T> adapter = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter w, T object) throws IOException {
                adapter.write(w, object);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement element = elementAdapter.read(in);
                return (T) convert((R) deserializeElement(element, (TypeAdapter<R>) adapter, gson));
            }
        };
    }
}
