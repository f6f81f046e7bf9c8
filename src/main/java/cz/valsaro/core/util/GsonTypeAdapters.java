/*
 * Builds the shared Gson instance with adapters for irregular server JSON. Unknown enum strings
 * fall back to a constant marked with NullEnum, a misspelled OMS status is accepted, week-day
 * strings are trimmed, and some fields that arrive as either one object or an array are turned
 * into lists. SplitUsageAdapter's convert replaces qualifying data usage items with the items
 * Usage.splitFromSubscategoryUnlimited returns. Dates travel as ISO offset strings, ClassHolder as
 * a class name and ApiMethod as its service string. registerAdapters must run before anything
 * reads the static gson field, because ServiceDetsDeserializer parses nested objects through that
 * field rather than through the context it is given.
 */
package cz.valsaro.core.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import cz.valsaro.core.api.gangaa.data.AAStatus;
import cz.valsaro.core.api.gangaa.data.AAStatusCode;
import cz.valsaro.core.api.gangaa.data.AAStatusStatus;
import cz.valsaro.core.api.selfcare.data.Category;
import cz.valsaro.core.api.selfcare.data.CustomerProfile;
import cz.valsaro.core.api.selfcare.data.DataSubCategory;
import cz.valsaro.core.api.selfcare.data.FavoriteDataWeekDay;
import cz.valsaro.core.api.selfcare.data.InvoiceDetailBillResponseServiceData;
import cz.valsaro.core.api.selfcare.data.OmsStatus;
import cz.valsaro.core.api.selfcare.data.Usage;
import cz.valsaro.core.core.UserId;
import cz.valsaro.core.core.ApiMethod;
import cz.valsaro.push.utils.AbstractJsonElementFactory;

import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Contains custom type adapters for GSON
 */
public final class GsonTypeAdapters {
    /**
     * Null until registerAdapters assigns the built instance. ServiceDetsDeserializer calls it
     * directly, so ServiceDets can only be deserialized after registration.
     */
    public static Gson gson;
	
	/**
	 * Anonymous TypeToken subclasses keep the generic element type past erasure; the list
	 * factories below pass these types to their superclass so they match List<Usage> and
	 * List<CustomerRole> specifically.
	 */
	private static TypeToken<List<Usage>> usageListType =
			new TypeToken<List<Usage>>() {};
    private static TypeToken<List<CustomerProfile.CustomerRole>> customerRoleListType =
            new TypeToken<List<CustomerProfile.CustomerRole>>() {};

	/**
	 * Matches every enum type but Enum itself; returning null for other types lets Gson try the
	 * next factory.
	 */
	public static final TypeAdapterFactory enumTypeAdapterFactory = new TypeAdapterFactory() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public <T> TypeAdapter<T> create(Gson gson,
        					   TypeToken<T> typeToken) {
        	Class rawType = typeToken.getRawType();
            if (!Enum.class.isAssignableFrom(rawType) || rawType == Enum.class) {
            	return null;
            }
            // A constant with its own body is an anonymous subclass whose isEnum() is false, so
            // its superclass, the declaring enum, is used to build the name tables.
            if (!rawType.isEnum()) {
            	rawType = rawType.getSuperclass();
            }
            return (TypeAdapter<T>) new NullDefaultEnumAdapter(rawType);
        }
    };
    
    /**
     * Annotation to mark NULL enum constant
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface NullEnum {
    }
    
    /**
     * Enum serializer that ignores unsupported enum values by replacing them with enum constant
     * marked with {@link NullEnum} annotation
     */
    private static final class NullDefaultEnumAdapter<T extends Enum<T>> extends TypeAdapter<Object> {
        private final Map<String, T> nameToConstant = new HashMap<String, T>();
        private final Map<T, String> constantToName = new HashMap<T, String>();
        private final T nullConstant;

        public NullDefaultEnumAdapter(Class<T> enumType) {
        	T nullConstant = null;
            try {
                for (T constant : enumType.getEnumConstants()) {
                    String name = constant.name();
                    
                    // getField finds the public static field behind each constant, which is where
                    // field annotations live. A second @NullEnum constant fails when the adapter
                    // is created, not when JSON is read.
                    if (enumType.getField(name).getAnnotation(NullEnum.class) != null) {
                    	if (nullConstant != null) {
                    		throw new IllegalStateException("Multiple NullEnum annotations are not allowed");
                    	}
                    	nullConstant = constant;
                    }
                    
                    SerializedName annotation = enumType.getField(name).getAnnotation(SerializedName.class);
                    if (annotation != null) {
                        // Example: a constant ACTIVE annotated @SerializedName("active") maps
                        // "active" in both directions; the string "ACTIVE" is then not in
                        // nameToConstant and reads as nullConstant.
                        name = annotation.value();
                    }
                    nameToConstant.put(name, constant);
                    constantToName.put(constant, name);
                }
            } catch (NoSuchFieldException e) {
                // Every enum constant has a matching field, so getField is not expected to fail
                // here.
                throw new AssertionError();
            }
            this.nullConstant = nullConstant;
        }

        @Override
		public Object read(JsonReader reader) throws IOException {
            // A JSON null stays null; only non-null strings missing from nameToConstant fall back
            // to nullConstant.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            Object val = nameToConstant.get(reader.nextString());
            if (val == null) {
            	return nullConstant;
            }
            return val;
        }
        
        @Override
        @SuppressWarnings("unchecked")
        public void write(JsonWriter jsonWriter, Object value) throws IOException {
        	T enumVal = (T) value;
        	// Null writes a JSON null; any constant writes the name from constantToName, so a
        	// @SerializedName value round-trips.
        	jsonWriter.value(enumVal == null ? null : constantToName.get(enumVal));
        }
    }
    
    /**
     * Reads OmsStatus through AbstractJsonElementFactory, mapping the literal "SUBMITED" to
     * SUBMITTED before the normal path runs.
     */
    private static final class OmsStatusAdapter extends AbstractJsonElementFactory<OmsStatus> {
    	public OmsStatusAdapter() {
    		super(OmsStatus.class);
    	}
    	
    	@Override
    	public OmsStatus convert(OmsStatus value) {
    		return value;
    	}
    	
        @Override
        public OmsStatus deserializeElement(
        		JsonElement json,
        		TypeAdapter<OmsStatus> typeAdapter, Gson gson) {
        	String jsonStr = json.getAsString();
        	
        	// Accept the misspelled status value
        	if ("SUBMITED".equals(jsonStr)) {
        		return OmsStatus.SUBMITTED;
        	}
        	
        	// Every other value, including the correct spelling, goes through the superclass path
        	// with the delegate adapter.
        	return super.deserializeElement(json, typeAdapter, gson);
        }
    }

    /**
     * ApiMethod travels as a bare JSON string holding its service field.
     */
    private static final class StringValueAdapter implements JsonDeserializer<ApiMethod>, JsonSerializer<ApiMethod>
    {

        @Override
        public JsonElement serialize(ApiMethod src, Type typeOfSrc, JsonSerializationContext context) {
        	if (src == null) {
        		return null;
        	}
            return new JsonPrimitive(src.service);
        }

        @Override
        public ApiMethod deserialize(JsonElement json,
                                          Type typeOfT, JsonDeserializationContext context) {
			// Any primitive is read with getAsString, so a number would also become an ApiMethod
			// with that text as its service.
			return new ApiMethod(json.getAsString());
        }

    }

    /**
     * Wraps a Class reference so it can be stored as a value; ClassHolderAdapter writes it as the
     * fully qualified class name.
     */
    public static class ClassHolder implements java.io.Serializable {
        public Class clazz;
        public ClassHolder(Class clazz) {
            this.clazz = clazz;
        }
    }

    private static final class ClassHolderAdapter implements
            JsonDeserializer<ClassHolder>, JsonSerializer<ClassHolder>
    {

        @Override
        public JsonElement serialize(ClassHolder src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.clazz == null ? null : src.clazz.getName());
        }

        @Override
        public ClassHolder deserialize(JsonElement json,
                                          Type typeOfT, JsonDeserializationContext context) {
            return parseHolder(json);
        }

        private static ClassHolder parseHolder(JsonElement json) {
            try {
                String clazzName = json.getAsString();
                // Class.forName loads the class by name through the calling class loader; an
                // unknown name is rethrown as JsonParseException so it surfaces as a parse
                // failure.
                Class clazz = Class.forName(clazzName);
                return new ClassHolder(clazz);
            } catch (ClassNotFoundException e) {
                throw new JsonParseException(e);
            }
        }

    }

    /**
     * Returns the first member of the given object.
     */
    private static Map.Entry<String, JsonElement> firstEntry(JsonObject jsonObject) {
        Iterator<Map.Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();
        Preconditions.checkNotNull(iterator);
        Preconditions.checkArgument(true, "numberToAdvance must be nonnegative");
        // JsonObject keeps members in insertion order, so the first entry is the first member in
        // the document; an empty object throws IndexOutOfBoundsException.
        if (!iterator.hasNext()) {
            throw new IndexOutOfBoundsException("position (0) must be less than the number of elements that remained (0)");
        }
        return iterator.next();
    }

    /**
     * Expects a one-level map keyed by contract id, e.g. {"C1":{"aastatus":{"X":"text"}}} gives
     * contractId "C1", the code parsed from "X" and text "text". Only the first member at each
     * level is read; any further members are ignored.
     */
    private static final class AAStatusDeserializer implements JsonDeserializer<AAStatus>
    {
        @Override
        public AAStatus deserialize(JsonElement json,
                                          Type typeOfT, JsonDeserializationContext context) {

            JsonObject obj = json.getAsJsonObject();
            
            Map.Entry<String, JsonElement> e = firstEntry(obj);

            obj = e.getValue().getAsJsonObject().get("aastatus").getAsJsonObject();

            Map.Entry<String, JsonElement> statusEntry = firstEntry(obj);

            String contractId = e.getKey();
            // The code key is deserialized through the context so the enum factory applies, and an
            // unknown code yields the NullEnum constant or null.
            AAStatusCode code = context.deserialize(new JsonPrimitive(statusEntry.getKey()), AAStatusCode.class);
            String text = statusEntry.getValue().getAsString();

            return new AAStatus(contractId, code, text);
        }
    }

    /**
     * Reads the same JSON as AAStatus and wraps the result; the context dispatches to
     * AAStatusDeserializer registered for AAStatus.
     */
    private static final class AAStatusStatusDeserializer implements JsonDeserializer<AAStatusStatus>
    {
        @Override
        public AAStatusStatus deserialize(JsonElement json,
                                          Type typeOfT, JsonDeserializationContext context) {
            AAStatus aaStatus = context.deserialize(json, AAStatus.class);
            return new AAStatusStatus(aaStatus);
        }
    }

    private static final class UserIdDeserializer implements JsonDeserializer<UserId>
    {
        @Override
        public UserId deserialize(JsonElement json, Type typeOfT,
                                              JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();

            String id1 = jsonObject.has("contactId") ? jsonObject.get("contactId").getAsString() : null;
            String id2 = jsonObject.has("msisdn") ? jsonObject.get("msisdn").getAsString() : null;
            String userId = jsonObject.has("userId") ? jsonObject.get("userId").getAsString() : null;

            // contactId takes precedence and selects fromNG; otherwise userId overrides msisdn for
            // fromLegacy. Example: {"msisdn":"A","userId":"B"} gives fromLegacy("B"); an object
            // with none of the three gives fromLegacy(null).
            if (id1 == null && userId != null)
                id2 = userId;

            if (id1 != null)
                return UserId.fromNG(id1);
            else
                return UserId.fromLegacy(id2);
        }
    }

    @SuppressWarnings("serial")
	public static void registerAdapters(GsonBuilder gsonBuilder) {

        // Registers onto the caller's builder, then stores the created instance in the static
        // field. Gson consults factories in reverse registration order, so the OmsStatus and
        // WeekDay factories registered after the general enum factory are tried before it for
        // their types. The ServiceDets list type gets SingleOrListDeserializer, so a single
        // ServiceDets object becomes a one-element list.
        gson = gsonBuilder
				.registerTypeAdapterFactory(enumTypeAdapterFactory)
				.registerTypeAdapterFactory(new OmsStatusAdapter())
                .registerTypeAdapter(AAStatus.class, new AAStatusDeserializer())
                .registerTypeAdapterFactory(new WeekDayAdapter())
                .registerTypeAdapter(AAStatusStatus.class, new AAStatusStatusDeserializer())
                .registerTypeAdapter(ClassHolder.class, new ClassHolderAdapter())
                .registerTypeAdapter(ApiMethod.class, new StringValueAdapter())
                .registerTypeAdapterFactory(TypeAdapters.CLASS_FACTORY)
				.registerTypeAdapter(ZonedDateTime.class, new DateTimeAdapter())
				.registerTypeAdapter(UserId.class, new UserIdDeserializer())
				.registerTypeAdapterFactory(new SplitUsageAdapter())
                .registerTypeAdapter(InvoiceDetailBillResponseServiceData.ServiceDets.class, new ServiceDetsDeserializer())
                .registerTypeAdapterFactory(new CustomerRoleListAdapter())
                .registerTypeAdapter(new TypeToken<List<InvoiceDetailBillResponseServiceData.ServiceDets>>(){}.getType(),
                        new SingleOrListDeserializer<>(InvoiceDetailBillResponseServiceData.ServiceDets.class))
				.create();
    }

    /**
     * Accepts the role list either as an array or as a single role object.
     */
    public static final class CustomerRoleListAdapter extends AbstractJsonElementFactory<List<CustomerProfile.CustomerRole>>
    {
        @SuppressWarnings("unchecked")
        public CustomerRoleListAdapter() {
            super(customerRoleListType.getType());
        }

        @Override
        public List<CustomerProfile.CustomerRole> convert(List<CustomerProfile.CustomerRole> value) {
            return value;
        }

        @Override
        public List<CustomerProfile.CustomerRole> deserializeElement(
                JsonElement json,
                TypeAdapter<List<CustomerProfile.CustomerRole>> typeAdapter, Gson gson)
        {
            if (json instanceof JsonArray)
                return super.deserializeElement(json, typeAdapter, gson);
            else
                return Collections.unmodifiableList(Lists.newArrayList(gson.fromJson(json, CustomerProfile.CustomerRole.class)));
        }
    }

    /**
     * Applies its convert step to every List<Usage>, in addition to normal deserialization.
     */
    public static final class SplitUsageAdapter extends AbstractJsonElementFactory<List<Usage>>
    {
        @SuppressWarnings("unchecked")
        SplitUsageAdapter() {
            super(usageListType.getType());
        }

        @Override
        public List<Usage> convert(List<Usage> value) {
            // Builds a new list in the original order. A DATA item whose subcategory is in
            // STREAM_ON is replaced, at its position, by all items splitFromSubscategoryUnlimited
            // returns; every other item is copied unchanged, and an empty input gives an empty
            // list.
            List<Usage> recreated = new ArrayList<>();
            for (Usage item : value) {
                if (item.getCategoryRaw() == Category.DATA && DataSubCategory.STREAM_ON.contains(item.getDataSubCategory())) {
                    recreated.addAll(Usage.splitFromSubscategoryUnlimited(item));
                } else {
                    recreated.add(item);
                }
            }
            return recreated;
        }
    }
	
	/**
	 * Tolerates surrounding whitespace in week-day strings.
	 */
	public static final class WeekDayAdapter extends AbstractJsonElementFactory<FavoriteDataWeekDay.WeekDay>
    {
        public WeekDayAdapter() {
            super(FavoriteDataWeekDay.WeekDay.class);
        }

        @Override
        public FavoriteDataWeekDay.WeekDay convert(FavoriteDataWeekDay.WeekDay value) {
            return value;
        }

        @Override
        public FavoriteDataWeekDay.WeekDay deserializeElement(
        		JsonElement json,
                TypeAdapter<FavoriteDataWeekDay.WeekDay> typeAdapter, Gson gson)
        {
            String jsonStr = json.getAsString();
            String trimed = jsonStr.trim();
            // The trimmed text is rewrapped as a primitive so the superclass parses it normally,
            // e.g. " A " is parsed as "A".
            JsonElement jsonTrimed = new JsonPrimitive(trimed);
            return super.deserializeElement(jsonTrimed, typeAdapter, gson);
        }
    }

    /**
     * Builds ServiceDets field by field, parsing nested objects with the static gson, so
     * registerAdapters must have run first.
     */
    static final class ServiceDetsDeserializer implements JsonDeserializer<InvoiceDetailBillResponseServiceData.ServiceDets>
    {
        @Override
        public InvoiceDetailBillResponseServiceData.ServiceDets deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject obj = json.getAsJsonObject();

            InvoiceDetailBillResponseServiceData.ServiceDets item = new InvoiceDetailBillResponseServiceData.ServiceDets();
            // getAsJsonObject returns null for an absent member, and Gson's fromJson returns null
            // for a null element, so a missing nested object leaves the field null.
            item.setTotalDiscount(gson.fromJson(obj.getAsJsonObject("TotalDiscount"), InvoiceDetailBillResponseServiceData.TotalDiscount.class));
            item.setHeaders(gson.fromJson(obj.getAsJsonObject("Headers"), InvoiceDetailBillResponseServiceData.Headers.class));
            item.setCategoryName(obj.has("CategoryName") ? obj.get("CategoryName").getAsString() : null);
            // The ternaries are typed Boolean or Long, so an absent member sets null instead of a
            // default false or 0.
            item.setPrintTotalCost(obj.has("PrintTotalCost") ? obj.get("PrintTotalCost").getAsBoolean() : null);
            item.setPrintCalls(obj.has("PrintCalls") ? obj.get("PrintCalls").getAsBoolean() : null);
            item.setTotalCost(gson.fromJson(obj.getAsJsonObject("TotalCost"), InvoiceDetailBillResponseServiceData.TotalCost.class));
            item.setServiceDetsID(obj.has("ServiceDetsID") ? obj.get("ServiceDetsID").getAsLong() : null);
            item.setPVPTGroup(obj.has("PVPTGroup") ? obj.get("PVPTGroup").getAsBoolean() : null);
            item.setTitle(obj.has("Title") ? obj.get("Title").getAsString() : null);

            // ServiceDet may be one object or an array; both become a list. When the member is
            // absent, setServiceDet is not called and the field keeps its constructor value.
            if (obj.has("ServiceDet")) {
                List<InvoiceDetailBillResponseServiceData.ServiceDet> items;
                if (obj.get("ServiceDet") instanceof JsonArray) {
                    items = gson.fromJson(obj.get("ServiceDet"), new TypeToken<List<InvoiceDetailBillResponseServiceData.ServiceDet>>(){}.getType());
                } else {
                    InvoiceDetailBillResponseServiceData.ServiceDet serviceDet = gson.fromJson(obj.get("ServiceDet"), InvoiceDetailBillResponseServiceData.ServiceDet.class);
                    items = new ArrayList<>();
                    items.add(serviceDet);
                }

                item.setServiceDet(items);
            }

            return item;
        }
    }

    /**
     * ZonedDateTime travels as an ISO-8601 string with its offset (and optional zone id), e.g.
     * "2018-03-31T23:59:59+02:00"; null stays null.
     */
    static final class DateTimeAdapter extends TypeAdapter<ZonedDateTime> {
        @Override
        public void write(JsonWriter out, ZonedDateTime value) throws IOException {
            // Writing uses the offset-only format, so any region zone id is dropped and a value
            // read back carries a fixed offset as its zone.
            out.value(value == null ? null : DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value));
        }

        @Override
        public ZonedDateTime read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // ISO_ZONED_DATE_TIME needs an offset and accepts an optional bracketed zone id; a
            // string without an offset throws DateTimeParseException.
            return ZonedDateTime.parse(in.nextString(), DateTimeFormatter.ISO_ZONED_DATE_TIME);
        }
    }

    /**
     * Deserializer that accepts serialized item or array of iteam(s).
     * @param <T> The item's type
     */
    @SuppressWarnings("rawtypes")
	public static final class SingleOrListDeserializer<T> implements JsonDeserializer<List> {
        private final Class<T> elementClass;

        SingleOrListDeserializer(Class<T> elementClass) {
            this.elementClass = elementClass;
        }

        /**
         * An array is deserialized element by element and a single object becomes a one-element
         * list, each element going through the context with elementClass; a primitive throws.
         */
        @Override public List deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            List<T> list = new ArrayList<>();

            if (json instanceof JsonArray) {
                for (JsonElement element : json.getAsJsonArray())
                    list.add(context.deserialize(element, elementClass));
            } else if (json instanceof JsonObject){
                list.add(context.deserialize(json, elementClass));
            } else {
                throw new RuntimeException("Unexpected JSON type: " + json.getClass());
            }
            return list;
        }
    }
}
